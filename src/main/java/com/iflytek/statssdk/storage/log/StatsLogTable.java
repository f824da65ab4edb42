/*
 * Stores StatsLogEntity rows without encoding. Event type and name, a count, the version and the
 * channel sit in plain columns beside the control code, importance, timeliness and time that
 * LogTable filters and counts on. toContentValues casts its argument, so only StatsLogEntity
 * instances can be written. Any other LogEntity throws ClassCastException, which LogTable's insert
 * and update catch and log. queryEntities rebuilds StatsLogEntity objects from the same columns,
 * and maxCount supplies a separate cap for trimming.
 */
package com.iflytek.statssdk.storage.log;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.io.Closer;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.StatsLogEntity;

import java.util.ArrayList;

/**
 * StatsLogTable  table
 */
public final class StatsLogTable extends LogTable {

    public StatsLogTable(final String tableName) {
        super(tableName);
    }

    @Override
    protected final ContentValues toContentValues(final LogEntity entity) {
        StatsLogEntity sLog = (StatsLogEntity) entity;
        ContentValues values = new ContentValues();
        values.put("etype", sLog.eventType);
        values.put("ectrl", entity.getControlCode());
        values.put("impt", entity.getImportance());
        values.put("timely", entity.getTimely());
        values.put("ename", sLog.eventName);
        values.put("count", sLog.count);
        values.put("version", sLog.version);
        values.put("", sLog.channel);
        values.put("time", entity.time);
        return values;
    }

    @Override
    protected final String createTableSql() {
        return " CREATE TABLE IF NOT EXISTS " + super.getTableName()
                + " ( id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT  , etype TEXT  , ectrl TEXT  , timely INTEGER  , impt INTEGER  , ename TEXT  , count INTEGER  , version TEXT  , df TEXT  , time INTEGER  ) ";
    }

    /**
     * Returns null for a closed database, for no matching rows, or for any exception, and the list
     * otherwise. Rows come back as StatsLogEntity typed as LogEntity, so LogTable.queryLogs can
     * hand them out.
     */
    @Override
    protected final ArrayList<LogEntity> queryEntities(String tableName, String where, String[] args, String orderBy, String limit) {
        Logger2.debug("StatisticsLogTable", "queryEntities()");

        StatsLogEntity sLog;

        Cursor cr = null;
        ArrayList<LogEntity> statsLogs = null;
        if (isDbOpen()) {
            try {
                // orderBy and limit come from LogTable.queryLogs; where and args come from its
                // split varargs.
                cr = this.database.query(tableName, null, where, args, null, null, orderBy, limit);

                if (cr != null && cr.moveToFirst()) {
                    int idIndex = cr.getColumnIndexOrThrow("");
                    int typeIndex = cr.getColumnIndexOrThrow("etype");
                    int ctrlIndex = cr.getColumnIndexOrThrow("ectrl");
                    int timelyIndex = cr.getColumnIndexOrThrow("timely");
                    int imporIndex = cr.getColumnIndexOrThrow("impt");
                    int enameIndex = cr.getColumnIndexOrThrow("ename");
                    int countIndex = cr.getColumnIndexOrThrow("count");
                    int versionIndex = cr.getColumnIndexOrThrow("version");
                    int channelIndex = cr.getColumnIndexOrThrow("");
                    int timeIndex = cr.getColumnIndexOrThrow("time");

                    statsLogs = new ArrayList<>();

                    do {
                        String eventType = cr.getString(typeIndex);
                        String eventName = cr.getString(enameIndex);
                        int count = cr.getInt(countIndex);
                        String version = cr.getString(versionIndex);
                        String channel = cr.getString(channelIndex);
                        long time = cr.getLong(timeIndex);

                        // The constructor takes the stored event fields directly; id, time and the
                        // flags are set afterwards.
                        sLog = new StatsLogEntity(eventType, eventName, count, version, channel);
                        sLog.id = cr.getInt(idIndex);
                        sLog.time = time;
                        sLog.setControlCode(cr.getString(ctrlIndex));
                        sLog.setTimely(cr.getInt(timelyIndex));
                        sLog.setImportance(cr.getInt(imporIndex));
                        Logger2.debug("StatisticsLogTable", "queryEntities(), entity is " + sLog);
                        statsLogs.add(sLog);
                    } while (cr.moveToNext());
                }
            } catch (Exception e) {
                Logger2.warn("StatisticsLogTable", "db operation error:" + e);
                // A failure on any row drops the whole result rather than returning the rows read
                // before it.
                statsLogs = null;
            } finally {
                Closer.close(cr);
            }
        }
        return statsLogs;
    }

    /**
     * Uses the buffer limit instead of getMaxNum, so insertLogs trims this table against a
     * separate cap.
     */
    @Override
    protected final int maxCount() {
        return LogConfigController.getMaxNumBuffer();
    }
}
