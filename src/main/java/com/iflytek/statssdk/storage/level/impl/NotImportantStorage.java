/*
 * Keeps level 3 logs only in the memory caches, one per storage type, and answers counts and
 * queries from them. After each save it totals the logs across all caches. When the total passes
 * the configured maximum, it merges every cache's logs, sorts them by time and removes from each
 * cache the logs before one cutoff time.
 */
package com.iflytek.statssdk.storage.level.impl;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.storage.level.LevelStorage;
import com.iflytek.statssdk.storage.cache.LogStorage;
import com.iflytek.statssdk.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * 不重要日志的存储，只保存在内存缓存中，超出上限时删除较早的日志
 *
 */
public final class NotImportantStorage extends LevelStorage {

	public NotImportantStorage() {
		level = 3;
	}

	@Override
	public final void saveLogs(String key, List<LogEntity> readyStatistics) {
		Logger2.info("NotImportantStorage", "collect log : " + readyStatistics);
		LogStructure structure = LogConfigController.getStructure(key);
		// The structure and the cache for its type must exist, as neither is null-checked.
		LogStorage statsOperate = getMemOperate(structure.getStorageType());
		statsOperate.saveLogs(readyStatistics);
		deleteBeyondMax();
	}

	@Override
	public final int count() {
		return countMemLogs();
	}
	
	@Override
	public final List<LogEntity> queryByName(String key, int count) {
		LogStructure structure = LogConfigController.getStructure(key);
		if(structure==null) {
			return null;
		}
		int type = structure.getStorageType();
		LogStorage memOperate = memOperates.get(type);
		if(memOperate != null) {
			return memOperate.getLogsByEventType(key, count);
		}
		return null;
	}

	@Override
	public final List<LogEntity> queryByLevel(int type, Set<Integer> timelys, int count) {
		LogStorage memOperate = memOperates.get(type);
		if(memOperate != null) {
			return memOperate.getLogsByTimely(timelys, count);
		}
		return null;
	}

	/**
	 * 获取内存缓存的日志数
	 */
	private int countMemLogs() {
		int count = 0;

		Collection<LogStorage> memOperateList = memOperates.values();
		for (LogStorage memOperate : memOperateList) {
			count += memOperate.getCount();
		}
		return count;
	}

	/**
	 * 删除超出最大值的普通统计数据数
	 */
	private void deleteBeyondMax() {
		int logCount = countMemLogs();
		int max = LogConfigController.getMaxNum();
		if (logCount > max) {
			Logger2.debug("NotImportantStorage", "deleteBeyondMax()" + ", max is " + max + ", logCount is " + logCount);

			// Merges all types so that the cutoff is one time shared by every cache rather than a
			// count per type.
			List<LogEntity> allLogs = new ArrayList<LogEntity>();

			Collection<LogStorage> memOperateList = memOperates.values();
			for (LogStorage memOperate : memOperateList) {
				List<LogEntity> currentLogs = memOperate.getLogs();
				if (currentLogs != null && !currentLogs.isEmpty()) {
					allLogs.addAll(currentLogs);
				}
			}

			// Sorts ascending by time, oldest first; equal times keep their order because
			// Collections.sort is stable.
			Collections.sort(allLogs, new Comparator<LogEntity>() {
				@Override
				public int compare(LogEntity a, LogEntity b) {
					return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
				}
			});

			int size = allLogs.size();
			// Example: 120 cached logs with max 100 gives delTarget 20. The cutoff is the time of
			// the log at index 20 of the collected list, sorted by time.
			int delTarget = logCount - max;
			// The cutoff stays 0, and nothing is removed, when the list holds delTarget entries or
			// fewer or when the entry found has time 0.
			long time = 0;
			if (size > delTarget) {
				time = allLogs.get(delTarget).time;
			}
			if (time != 0) {
				// Each cache receives the same cutoff time, so the number removed from a cache
				// depends on that cache's own timestamps, not on delTarget.
				for (LogStorage memOperate : memOperateList) {
					memOperate.removeLogsBefore(time);
				}
			}
		}
	}

}
