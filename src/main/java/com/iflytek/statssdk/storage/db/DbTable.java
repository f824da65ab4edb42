package com.iflytek.statssdk.storage.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the SDK's log database. LogDbController hands it the open database, and the table
 * creates itself there.
 */
public interface DbTable {

	void init(SQLiteDatabase database);
}
