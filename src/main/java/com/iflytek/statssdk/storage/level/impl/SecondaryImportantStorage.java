/*
 * Buffers level 2 logs in the memory cache of their storage type. It moves all cached logs into
 * the matching databases once the combined cache count reaches the configured memory limit, on
 * flush, and before every query. Counts add the cached logs to the level 2 rows in every database,
 * so logs are counted whether or not they have been moved.
 */
package com.iflytek.statssdk.storage.level.impl;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.storage.level.FlushableStorage;
import com.iflytek.statssdk.storage.level.LevelStorage;
import com.iflytek.statssdk.storage.operate.DbOperate;
import com.iflytek.statssdk.storage.cache.LogStorage;
import com.iflytek.statssdk.util.Logger2;

import java.util.Collection;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 普通重要的日志存储，内存缓存大于一定阈值后，转存至数据库
 * 
 */
public final class SecondaryImportantStorage extends LevelStorage implements FlushableStorage {

	public SecondaryImportantStorage() {
		level = 2;
	}

	@Override
	public final void saveLogs(String key, List<LogEntity> logs) {
		Logger2.info("SecondaryImportantStorage", "collect log : " + logs);
		LogStructure structure = LogConfigController.getStructure(key);
		// A save whose type has no cache is dropped without a log entry; the structure itself must
		// exist.
		LogStorage statsOperate = getMemOperate(structure.getStorageType());
		if (statsOperate != null) {
			statsOperate.saveLogs(logs);
			int count = countMemCache();
			int memMax = LogConfigController.getMaxMemoryNum();
			// Example: with a limit of 50 and 49 cached logs, saving 1 more brings the count to 50
			// and triggers the move.
			if (count >= memMax) {
				Logger2.info("SecondaryImportantStorage", "move to db, because logs in mem cache over " + memMax);
				moveToDb();
			}
		}
	}

	@Override
	public final int count() {
		int count = countMemCache();
		Collection<DbOperate> dbOperateList = dbOperates.values();
		for (DbOperate dbOperate : dbOperateList) {
			count += dbOperate.countLogs(level);
		}
		return count;
	}

	@Override
	public final void flush() {
		moveToDb();
	}

	@Override
	public final List<LogEntity> queryByName(String key, int count) {
		LogStructure structure = LogConfigController.getStructure(key);
		if(structure==null) {
			return null;
		}
		// 查询前需要将缓存的数据保存到数据库
		moveToDb();
		int type = structure.getStorageType();
		DbOperate dbOperate = dbOperates.get(type);
		if(dbOperate != null) {
			return dbOperate.queryByType(key, level, count);
		}
		return null;
	}

	@Override
	public final List<LogEntity> queryByLevel(int type, Set<Integer> timelys, int count) {
		// 查询前需要将缓存的数据保存到数据库
		moveToDb();
		DbOperate dbOperate = dbOperates.get(type);
		if(dbOperate != null) {
			return dbOperate.queryByLevel(timelys, level, count);
		}
		return null;
	}

	private void moveToDb() {
		// For each type, inserts the cache's logs into the database under the same key, and clears
		// the cache only after the insert call.
		Set<Entry<Integer, LogStorage>> memOperateSet = memOperates.entrySet();
		for (Entry<Integer, LogStorage> entry : memOperateSet) {
			int key = entry.getKey();
			LogStorage memOperate = entry.getValue();
			DbOperate dbOperate = dbOperates.get(key);
			// A null cache ends the whole move, leaving the types not yet reached in memory.
			if (memOperate == null) {
				return;
			}
			// A type with no database has its cache cleared without storing the logs, and the move
			// stops there.
			if (dbOperate == null) {
				Logger2.logErrorMessage("SecondaryImportantStorage", "moveToDb but dbOperate is null");
				memOperate.clearLogs();
				return;
			}
			List<LogEntity> storeObjs = memOperate.getLogs();
			if (storeObjs != null && !storeObjs.isEmpty()) {
				dbOperate.insertLogs(storeObjs);
				memOperate.clearLogs();
			}
		}
	}

	/**
	 * 缓存日志条数
	 */
	private int countMemCache() {
		int count = 0;
		Collection<LogStorage> memOperateList = memOperates.values();
		for (LogStorage memOperate : memOperateList) {
			if (memOperate != null) {
				count += memOperate.getCount();
			}
		}
		return count;
	}
}
