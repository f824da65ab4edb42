/*
 * Keeps the level number and two maps, keyed by storage type, of memory caches and database
 * operations that every level storage shares. The package-private setters fill the maps after
 * construction, and subclasses reach them through the getters, which return null until then.
 * applyResult takes an upload plan and, for each storage type, either marks that type's cache
 * uploaded up to the plan's timestamp or deletes the plan's ids from that type's database; types
 * missing from the maps are skipped.
 */
package com.iflytek.statssdk.storage.level;

import com.iflytek.statssdk.storage.operate.DbOperate;
import com.iflytek.statssdk.storage.cache.LogStorage;
import com.iflytek.statssdk.upload.UploadPlan;

import java.util.List;
import java.util.Map;

public abstract class LevelStorage implements Storage {

	/**
	 * 保存日志的级别：1 最重要，2 次重要，3 不重要
	 */
	protected int level;
	/**
	 * 日志内存缓存
	 */
	protected Map<Integer, LogStorage> memOperates;
	/**
	 * 日志保存的数据库操作
	 */
	protected Map<Integer, DbOperate> dbOperates;
	
	/**
	 * 获取日志存储操作。内存缓存
	 * @param type 存储类型
	 */
	protected final LogStorage getMemOperate(int type) {
		if (memOperates == null) {
			return null;
		}
		return memOperates.get(type);
	}
	
	@Override
	public final void applyResult(UploadPlan plan) {
		if (plan == null) {
			return;
		}
		// 不重要的日志只在内存缓存中，按时间标记已上传；其他级别按 id 从数据库删除
		if (3 == level) {
			Map<Integer, Long> noDetailDatas = plan.latestTimes;
			if (noDetailDatas == null) {
				return;
			}
			if (noDetailDatas.isEmpty()) {
				return;
			}
			for (Integer key : noDetailDatas.keySet()) {
				long ts = noDetailDatas.get(key);
				// Unlike the getters, this reads the map directly, so a level 3 storage must have
				// its cache map set first.
				LogStorage store = memOperates.get(key);
				if (store != null) {
					store.markUploaded(ts);
				}
			}
		} else {
			Map<Integer, List<Integer>> detailDatas = plan.logIds;
			if (detailDatas == null) {
				return;
			}
			if (detailDatas.isEmpty()) {
				return;
			}

			for (Integer key : detailDatas.keySet()) {
				List<Integer> idList = detailDatas.get(key);
				if (idList == null || idList.isEmpty()) {
					continue;
				}
				DbOperate dbOperate = dbOperates.get(key);
				if (dbOperate != null) {
					dbOperate.deleteByIds(idList);
				}
			}
		}
	}
	
	final void setMemOperates(Map<Integer, LogStorage> memOperates) {
		this.memOperates = memOperates;
	}
	/**
	 * 获取日志存储操作。数据库缓存
	 * @param type 存储类型
	 */
	protected final DbOperate getDbOperate(int type) {
		if (dbOperates == null) {
			return null;
		}
		return dbOperates.get(type);
	}
	
	final void setDbOperates(Map<Integer, DbOperate> dbOperates) {
		this.dbOperates = dbOperates;
	}
}
