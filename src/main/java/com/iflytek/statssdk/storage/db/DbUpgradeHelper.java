/*
 * Brings the log database schema up to date. It adds the ectrl, timely and impt columns to the lt
 * and st tables when they are missing, then creates the lm table and moves rows with etype
 * 'monitorlog' from lt into it.
 */
package com.iflytek.statssdk.storage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.statssdk.util.Logger2;

final class DbUpgradeHelper {
	
	final static void migrateMonitorLog(SQLiteDatabase db){
		// Runs before the copy, so lt ends up with the same columns as lm; the copy itself takes
		// only etype, ename, logdata and time.
		upgradeTable(db, "lt");
		upgradeTable(db, "st");
		
		String sql = " CREATE TABLE IF NOT EXISTS " + "lm" + " ( "
				+ "id"+" INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT "
				 +" , "+"etype"+" TEXT "
				 +" , "+"ectrl"+" TEXT "
				 +" , "+"timely"+" INTEGER "
				 +" , "+"impt"+" INTEGER "
				 +" , "+"ename"+" TEXT "
				 +" , "+"logdata"+" BLOB "
				 +" , "+"time"+" INTEGER "
				+ " ) ";
		
		try {
			db.execSQL(sql);
			db.execSQL("insert into lm (etype,ename,logdata,time) select etype,ename,logdata,time from lt where etype='monitorlog'");
			// Sets timely=1 and impt=2 on every lm row, not only the rows just copied.
			db.execSQL("update lm set timely=1,impt=2");
			// The delete comes after the insert, so a failed copy leaves the source rows in lt.
			db.execSQL("delete from lt where etype='monitorlog'");
		} catch (Exception e) {
			Logger2.warn("DbUpgradeHelper", "migrateMonitorLog fail:"+e);
		}
	}
	
	/**
	 * Columns that already exist are skipped. Any failed ALTER drops the whole table and
	 * its rows.
	 */
	private static void upgradeTable(SQLiteDatabase db, String tableName) {

		final String sql_ctrl = "ALTER TABLE "
				+ tableName + " ADD COLUMN " + "ectrl" + " TEXT ";
		final String sql_imp = "ALTER TABLE " + tableName
				+ " ADD COLUMN " + "impt" + " INTEGER  default "+2;
		final String sql_timely = "ALTER TABLE " + tableName
				+ " ADD COLUMN " + "timely" + " INTEGER  default "+2;
		try {
			// Each column is checked separately, so running this again adds only the columns still
			// missing.
			if (!hasColumn(db, tableName, "ectrl")) {
				db.execSQL(sql_ctrl);
			}
			if (!hasColumn(db, tableName, "timely")) {
				db.execSQL(sql_timely);
			}
			if (!hasColumn(db, tableName, "impt")) {
				db.execSQL(sql_imp);
			}
		} catch (Exception e) {
			Logger2.warn("DbUpgradeHelper", "upgradeTable fail:"+e);
			// 出现异常，保险起见，删除该表
			try {
				// The drop also runs when the table never existed, for example when hasColumn
				// failed; IF EXISTS keeps that from failing again.
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
			} catch (Exception exception) {
				Logger2.warn("DbUpgradeHelper", "upgradeTable fail:"+e);
			}
		}
	}

	private static boolean hasColumn(SQLiteDatabase db, String tableName, String column) {
		Cursor c = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still reports the column names.
			c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			return c.getColumnIndex(column) != -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
}
