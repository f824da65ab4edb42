/*
 * Stores LogEntity rows for LogTable with the log body encoded. toContentValues encrypts logData,
 * passing the entity's time to CryptoUtil, and gzip-compresses the result into a BLOB.
 * queryEntities reverses those steps using the time read from the same row. Event type, name,
 * control code, importance and timeliness stay in plain columns, so LogTable can filter and count
 * by them.
 */
package com.iflytek.statssdk.storage.log;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.statssdk.io.Closer;
import com.iflytek.statssdk.io.GzipUtil;
import com.iflytek.statssdk.util.CryptoUtil;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.entity.LogEntity;

import java.util.ArrayList;

/**
 * CommonLogEntity table
 */
public final class CommonLogTable extends LogTable {
    /**
     * This field is static, so one string is shared by every instance, and each constructor call
     * appends its table name to it. It is used only as the warning tag.
     */
    private static String tablePrefix = "CommonLogTable_";

    public CommonLogTable(final String tableName) {
        super(tableName);
        tablePrefix += tableName;
    }

    @Override
    protected final ContentValues toContentValues(final LogEntity entity) {
        String content = entity.logData;
        long time = entity.time;

        // queryEntities passes the stored time column to decryptToString. The time column and
        // these bytes must therefore be written together.
        byte[] bytes = GzipUtil.compress(CryptoUtil.encryptToBytes(content, time));

        ContentValues values = new ContentValues();
        values.put("etype", entity.eventType);
        values.put("ectrl", entity.getControlCode());
        values.put("impt", entity.getImportance());
        values.put("timely", entity.getTimely());
        values.put("ename", entity.eventName);
        values.put("logdata", bytes);
        values.put("time", entity.time);
        return values;
    }


    @Override
    protected final ArrayList<LogEntity> queryEntities(final String tableName, final String where, final String[] args, final String orderBy, final String limit) {
        Cursor cursor = null;
        ArrayList<LogEntity> list = null;

        if (isDbOpen()) {
            try {
                cursor = this.database.query(tableName, null, where, args, null, null, orderBy, limit);

                if (cursor != null && cursor.moveToFirst()) {
                    int idIdx = cursor.getColumnIndexOrThrow("id");
                    int etypeIdx = cursor.getColumnIndexOrThrow("etype");
                    int ectrlIdx = cursor.getColumnIndexOrThrow("ectrl");
                    int timelyIdx = cursor.getColumnIndexOrThrow("timely");
                    int imporIdx = cursor.getColumnIndexOrThrow("impt");
                    int enameIdx = cursor.getColumnIndexOrThrow("ename");
                    int dataIdx = cursor.getColumnIndexOrThrow("logdata");
                    int timeIdx = cursor.getColumnIndexOrThrow("time");

                    list = new ArrayList<>();

                    do {
                        String etype = cursor.getString(etypeIdx);
                        String ename = cursor.getString(enameIdx);
                        byte[] bytes = cursor.getBlob(dataIdx);
                        long time = cursor.getLong(timeIdx);
                        // Reverses the write order: decompress first, then decrypt with this row's
                        // time.
                        String data = CryptoUtil.decryptToString(GzipUtil.decompress(bytes), time);

                        LogEntity entity = new LogEntity(etype, ename, -1, data);
                        // id, time and the stored flags overwrite whatever the constructor set.
                        entity.id = cursor.getInt(idIdx);
                        entity.time = time;
                        entity.setControlCode(cursor.getString(ectrlIdx));
                        entity.setTimely(cursor.getInt(timelyIdx));
                        entity.setImportance(cursor.getInt(imporIdx));
                        list.add(entity);

                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                Logger2.warn(tablePrefix, "db operation error:" + e);
                // Any failure, including one row that fails to decode, discards all rows read so
                // far and returns null. An empty result also returns null.
                list = null;
            } finally {
                Closer.close(cursor);
            }
        }
        return list;
    }

    @Override
    protected final String createTableSql() {
        return " CREATE TABLE IF NOT EXISTS " + super.getTableName()
                + " ( id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT  , etype TEXT  , ectrl TEXT  , timely INTEGER  , impt INTEGER  , ename TEXT  , logdata BLOB  , time INTEGER  ) ";
    }
}
