/*
 * SQLiteOpenHelper for statssdk_log.db at schema version 3. The writable database is opened on the
 * first table registration. Each DbTable creates its own schema through init. An upgrade from an
 * older file runs the monitor-log migration. close resets the handle and the table list, so a
 * later registration opens the database again.
 */
package com.iflytek.statssdk.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.statssdk.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Log数据库支持类
 */
public final class LogDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes onUpgrade run on existing installs, whatever their old version is.
	 */
	private final static int DB_VERSION = 3;
	private final static String DB_NAME = "statssdk_log.db";

	private SQLiteDatabase database; // 数据库对象

	private List<DbTable> logTables;

	LogDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	final void initLogTable(DbTable table) {
		Logger2.debug("LogDb", "initLogTable()");
		if (table == null){
			return;
		}
		if (database == null){
			// The first open runs onCreate or onUpgrade, so the migration has finished before any
			// table's init runs.
			database = this.getWritableDatabase();
		}
		// 创建DB表
		table.init(database);
		if (logTables == null){
			logTables = new ArrayList<DbTable>();
		}
		logTables.add(table);
	}
	
	@Override
	public final synchronized void close() {
		super.close();
		// Cleared so the next initLogTable reopens the database instead of using a closed handle.
		database = null;
		if (logTables != null) {
			logTables.clear();
		}
	}

	/**
	 * Creates nothing. Tables are created by each LogTable in initLogTable.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		Logger2.debug("LogDb", "onCreate()");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
		Logger2.debug("LogDb", "onUpgrade(), oldVersion is "+ oldVersion + ", newVersion is "+ newVersion);
		// Runs for every old version, with no check of oldVersion.
		DbUpgradeHelper.migrateMonitorLog(db);
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Overriding this only to log replaces SQLiteOpenHelper's default, which throws on a
		// downgrade.
		Logger2.debug("LogDb", "onDowngrade(), oldVersion is "+ oldVersion + ", newVersion is "+ newVersion);
	}

}
