/*
 * Shared SQLite logic for log tables; subclasses supply the schema, the row mapping and the query
 * that builds entities. Filters arrive as varargs: the first element is a WHERE clause with ?
 * placeholders, and the rest are its values, split apart by firstArg and restArgs. A
 * per-importance row count is cached in memory. Counts are read from the database once, insertLogs
 * adds to them and trims against maxCount, and every delete empties the cache. init must run
 * first, because every operation checks isDbOpen.
 */
package com.iflytek.statssdk.storage.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.io.Closer;
import com.iflytek.statssdk.util.ClassLoaderUtils;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.entity.LogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CommonLogTable base
 */
abstract class LogTable implements LogStore<LogEntity> {
    /**
     * log table name
     */
    private String tableName;
    protected SQLiteDatabase database;

    /**
     * log tag of this table
     */
    private String lsTag = "LogTable_";

    /**
     * cache count result, reduce query count from db
     */
    private Map<Integer, Integer> countCache = new HashMap<>();

    public LogTable(final String tableName) {
        this.tableName = tableName;
        lsTag += tableName;
    }

    /**
     * delete logs from table
     *
     * @return deleted rows count, -1 on error
     */
    private int deleteLogs(final String tableName, final String where, final String[] args) {
        // The cache is cleared in finally, so even a failed delete forces the next
        // countByImportance to query the table again.
        int res = -1;
        if (isDbOpen()) {
            try {
                Logger2.info(lsTag, "delete from " + tableName + " where clause:" + where + ", where args:" + args);
                res = this.database.delete(tableName, where, args);
            } catch (Exception e) {
                Logger2.warn(lsTag, "delete logs error:" + e);
            } finally {
                clearCountCache();
            }
        }
        return res;
    }

    /**
     * get count of logs in table matching where, 0 is empty, if result is -1, means DB error
     */
    private int countLogs(final String tableName, final String where, final String[] args) {
        // Returns -1 when the database is closed or the query throws, 0 when the cursor has no
        // row, and otherwise the COUNT(*) value. where must be non-empty, since it is appended
        // after WHERE.
        int count = -1;
        Cursor cr = null;
        if (isDbOpen()) {
            try {
                String sql = "select count(*) from " + tableName + " where " + where;
                cr = this.database.rawQuery(sql, args);
                if (cr != null) {
                    cr.moveToFirst();
                    if (cr.getCount() > 0 && cr.getColumnCount() > 0) {
                        count = cr.getInt(0);
                    } else {
                        count = 0;
                    }
                }
            } catch (Exception e) {
                Logger2.warn(lsTag, "getMemTotalCount error:" + e);
            } finally {
                Closer.close(cr);
            }
        }
        return count;
    }

    /**
     * With args {"impt=? and time<?", "1", "100"}, firstArg gives the clause and restArgs gives
     * {"1", "100"}. With only a clause, restArgs gives null.
     */
    private static String firstArg(final String[] args) {
        if (ClassLoaderUtils.isEmpty(args)) {
            return null;
        }
        return args.length > 0 ? args[0] : null;
    }

    private static String[] restArgs(final String[] args) {
        if (ClassLoaderUtils.isEmpty(args)) {
            return null;
        }
        if (args.length > 1) {
            String[] selectArgs = new String[args.length - 1];
            System.arraycopy(args, 1, selectArgs, 0, args.length - 1);
            return selectArgs;
        }
        return null;
    }

    protected abstract ContentValues toContentValues(LogEntity entity);

    protected abstract String createTableSql();

    protected abstract ArrayList<LogEntity> queryEntities(String tableName, String where, String[] args, String orderBy, String limit);

    /**
     * clear count from memory
     */
    private void clearCountCache() {
        this.countCache.clear();
    }

    @Override
    public int countByImportance(int importance) {
        int count;

        // A cached value, -1 included, is reused until the next delete; only a cache miss queries
        // the table.
        if (this.countCache.containsKey(importance)) {
            count = this.countCache.get(importance);

        } else {
            count = countLogs(getTableName(), "impt=?", new String[]{String.valueOf(importance)});
            this.countCache.put(importance, count);
        }
        return count;
    }

    /**
     * query logs
     *
     * @param maxRows    查询的最大条数，-1 表示不限制
     * @param args       必须是 String 数组，其中第一个元素是查询语句，第二个元素起是参数，
     *                   查询时会以这种关系将第一个元素中的 ? 占位符替换。
     * @return Entity list
     */
    @Override
    public List<LogEntity> queryLogs(int maxRows, String... args) {
        String limit = null;
        // -1 means no LIMIT; any other value, 0 included, becomes the LIMIT text.
        if (maxRows != -1) {
            limit = String.valueOf(maxRows);
        }
        return queryEntities(getTableName(), firstArg(args), restArgs(args), "", limit);
    }

    @Override
    public void init(SQLiteDatabase database) {
        this.database = database;
        if (isDbOpen()) {
            try {
                this.database.execSQL(createTableSql());
            } catch (Exception e) {
                Logger2.warn(lsTag, "createTable error:" + e);
            }
        }
    }

    @Override
    public void updateLogs(final LogEntity entity, String... args) {
        if (isDbOpen()) {
            try {
                // toContentValues rewrites every mapped column of the matching rows, not just the
                // changed ones. The count cache is left as it is.
                database.update(tableName, toContentValues(entity), firstArg(args), restArgs(args));
            } catch (Exception e) {
                Logger2.warn(lsTag, "update logs error:" + e);
            }
        }
    }

    @Override
    public void insertLogs(final List<LogEntity> entities) {
        Logger2.info(lsTag, "insert log : " + entities);
        if (isDbOpen()) {
            //the importance of the first entity is used for the count cache
            int importance = -1;
            try {
                database.beginTransaction();
                String table = getTableName();
                for (LogEntity entity : entities) {
                    // The first entity's importance stands for the whole batch, so every row of
                    // the batch is counted under that one importance. With an empty list,
                    // importance stays -1.
                    if (-1 == importance) {
                        importance = entity.getImportance();
                    }
                    ContentValues values = toContentValues(entity);
                    database.insert(table, null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.warn(lsTag, "insert logs error:" + e);
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger2.warn(lsTag, "insert logs error:" + e);
                }
            }
            //数据条数加上新插入的条数
            int delta = entities.size();
            int logCount;
            // On a cache hit the batch size is added. On a miss the table is counted, and that
            // count already includes the rows just inserted, so delta is not added again. Example:
            // cached 95 plus ten inserted gives logCount 105.
            if (this.countCache.containsKey(importance)) {
                logCount = this.countCache.get(importance) + delta;
            } else {
                logCount = countByImportance(importance);
            }

            //delete oldest logs beyond max count
            int max = maxCount();
            // With max 100 and logCount 105, trimming runs. logCount becomes max only if execSQL
            // returns; otherwise 105 is cached.
            if (logCount > max) {
                Logger2.debug(lsTag, "deleteBeyondMax(), max is " + max + ", logCount is " + logCount);

                String sql = "" + getTableName() + " where impt = " + importance +
                        " and time <=(select time from " + getTableName() +
                        " where impt = " + importance +
                        " order by time DESC " +
                        "limit " + max + ", " + max + ") ";

                Logger2.info(lsTag, "deleteBeyondMax, sql:" + sql);

                try {
                    database.execSQL(sql);
                    logCount = max;
                } catch (Exception e) {
                    Logger2.warn(lsTag, "delete beyond max logs error:" + e);
                }
            }
            // Keeps the cache in step with this insert, so later countByImportance calls skip the
            // query.
            this.countCache.put(importance, logCount);
        }
    }

    @Override
    public void deleteLogs(String... args) {
        deleteLogs(this.tableName, firstArg(args), restArgs(args));
    }

    @Override
    public String getTableName() {
        return this.tableName;
    }

    protected final boolean isDbOpen() {
        if (database != null) {
            return database.isOpen();
        }
        return false;
    }

    /**
     * Row cap per importance used by insertLogs; StatsLogTable overrides it.
     */
    protected int maxCount() {
        return LogConfigController.getMaxNum();
    }
}
