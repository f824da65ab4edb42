/*
 * Stores level 1 logs straight into the database operation for each log's storage type and reads
 * them back from there, filtering every count and query by level 1.
 */
package com.iflytek.statssdk.storage.level.impl;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.storage.level.LevelStorage;
import com.iflytek.statssdk.storage.operate.DbOperate;
import com.iflytek.statssdk.util.Logger2;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 重要性最高的日志存储，直接保存到数据库
 * 
 *
 */
public final class MostImportantStorage extends LevelStorage{

	public MostImportantStorage() {
		level = 1;
	}
	
	@Override
	public final void saveLogs(String key, List<LogEntity> logs) {
		Logger2.info("MostImportantStorage", "collect log : " + logs);
		// The key's structure must exist and its storage type must have a database operation,
		// since neither result is checked before use.
		LogStructure structure = LogConfigController.getStructure(key);
		DbOperate dbOperate = getDbOperate(structure.getStorageType());
		dbOperate.insertLogs(logs);
	}

	@Override
	public final int count() {
		// Sums level 1 rows over every storage type's database; the map must have been set, as the
		// factory does for this level.
		int count = 0;
		Collection<DbOperate> dbOperateList = dbOperates.values();
		for (DbOperate dbOperate : dbOperateList) {
			count += dbOperate.countLogs(level);
		}
		return count;
	}

	@Override
	public final List<LogEntity> queryByName(String key, int count) {
		LogStructure structure = LogConfigController.getStructure(key);
		if(structure==null) {
			return null;
		}
		int type = structure.getStorageType();
		DbOperate dbOperate = dbOperates.get(type);
		if(dbOperate != null) {
			return dbOperate.queryByType(key, level, count);
		}
		return null;
	}

	@Override
	public final List<LogEntity> queryByLevel(int type, Set<Integer> timelys, int count) {
		// Here the type selects the database directly, with no structure lookup.
		DbOperate dbOperate = dbOperates.get(type);
		if(dbOperate != null) {
			return dbOperate.queryByLevel(timelys, level, count);
		}
		return null;
	}

}
