/*
 * Passes each non-empty list of logs to its LogStore unchanged, tagging its log messages with the
 * store's table name.
 */
package com.iflytek.statssdk.storage.operate.db;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.storage.log.LogStore;
import com.iflytek.statssdk.util.Logger2;

import java.util.List;

/**
 * 数据库日志存储类，保存普通重要或重要的日志数据到数据库
 * 
 *
 */
public final class LogDbOperate extends AbstractDbOperate {

	private String tag = "LogDbOperate_";

	public LogDbOperate(LogStore<LogEntity> store) {
		super(store);
		// The store must be non-null at construction because its table name is read here, though
		// later calls check it for null.
		tag += store.getTableName();
	}

	@Override
	public final void insertLogs(List<LogEntity> logs) {
		if (logs == null) {
			return;
		}
		if (logs.isEmpty()) {
			return;
		}
		Logger2.info(tag, "collect log : " + logs);
		if (store != null) {
			store.insertLogs(logs);
		}
	}
}
