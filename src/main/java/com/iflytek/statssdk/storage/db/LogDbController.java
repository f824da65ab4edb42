/*
 * Process-wide singleton that owns the single LogDbHelper. init2 must run before addLogTable,
 * because tables added earlier are dropped silently.
 */
package com.iflytek.statssdk.storage.db;

import android.content.Context;

import com.iflytek.statssdk.util.Logger2;

public final class LogDbController {

	private static LogDbController instance;

	private LogDbHelper helper; // SQLite操作

	private boolean initialized = false; // 是否已初始化

	private LogDbController() {
	}

	public synchronized static LogDbController getInstance() {
		if (instance == null) {
			instance = new LogDbController();
		}
		return instance;
	}

	public final void init2(Context context) {
		Logger2.debug("LogDbController", "init()");
		// Later calls are ignored, so the first Context passed is the one kept.
		if (initialized) {
			return;
		}

		helper = new LogDbHelper(context);

		initialized = true;
	}

	public void addLogTable(DbTable table) {
		// Before init2 the helper is null and the table is never created.
		if (helper != null) {
			helper.initLogTable(table);
		}
	}

}
