/*
 * Persists a list of ActiveProtos.ParamConf records in one SQLite table and reads them back, one
 * row per record. init must run first: it keeps the database handle and creates the table, and
 * every other method returns early (null or 0) while that handle is absent or closed. On write,
 * entriesToJson flattens each record's ctrls entries into a JSON object string in the content
 * column; on read, parseConf rebuilds the entries from that string. clearConfigs empties the
 * table, so clearing and then inserting replaces the stored set.
 */
package com.iflytek.statssdk.storage.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos;
import com.iflytek.statssdk.storage.db.DbTable;
import com.iflytek.statssdk.util.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * client config table
 */
public final class ConfigTable implements DbTable {

    /**
     * ActiveProtos.ParamConf table name
     */
    private String tableName;

    protected SQLiteDatabase database;

    public ConfigTable(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Inserts one new row per element inside one transaction. Rows that already hold the same type
     * and code are left in place, so inserting a record twice stores it twice. The return value is
     * 0 in every case.
     */
    public final int insertConfigs(List<ActiveProtos.ParamConf> paramConfs) {
        Logger2.debug("LogConfigTable", "insert(), configs is " + paramConfs);

        if (isDbOpen()) {
            try {
                database.beginTransaction();

                String logTag = "LogConfigTable";
                String[] conditions = new String[3];
                conditions[0] = "type=?&code=?";

                for (ActiveProtos.ParamConf config : paramConfs) {

                    ContentValues contentValues = null;
                    if (config != null) {
                        contentValues = new ContentValues();
                        contentValues.put("type", config.type);
                        contentValues.put("code", config.code);
                        // ctrls is stored as a JSON object string, or as null when it has no
                        // entries.
                        contentValues.put("content", entriesToJson(Arrays.asList(config.ctrls)));
                    }

                    conditions[1] = config.type;
                    conditions[2] = config.code;
                    Logger2.debug(logTag, "insert(), config is empty, must insert!");
                    database.insert(this.tableName, null, contentValues);
                }

                // Without this mark, endTransaction in the finally block discards every insert of
                // the batch.
                database.setTransactionSuccessful();

            } catch (Exception ignored) {
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    /**
     * get all of ActiveProtos.ParamConf data local
     *
     * @return List<ActiveProtos.ParamConf>
     */
    public final List<ActiveProtos.ParamConf> queryConfigs() {
        // Returns null, not an empty list, when the database is closed, when the table has no
        // rows, or when any read or parse step throws. Otherwise it returns one ParamConf per row,
        // in the order the query yields them.
        Cursor cursor = null;
        List<ActiveProtos.ParamConf> configs = null;

        if (isDbOpen()) {
            try {
                cursor = database.query(this.tableName, null, null, null, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int typeIdx = cursor.getColumnIndexOrThrow("type");
                    int appKeyIdx = cursor.getColumnIndexOrThrow("code");
                    int dataIdx = cursor.getColumnIndexOrThrow("content");

                    configs = new ArrayList<>();

                    do {
                        String type = cursor.getString(typeIdx);
                        String appKey = cursor.getString(appKeyIdx);
                        String data = cursor.getString(dataIdx);
                        // A content value that is empty or not valid JSON still yields a record
                        // with type and code set, just without parsed entries.
                        configs.add(parseConf(type, appKey, data));

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger2.debugWithThrowable("LogConfigTable", "", e);
                configs = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return configs;
    }

    public final void clearConfigs() {
        if (isDbOpen()) {
            try {
                this.database.delete(this.tableName, null, null);
            } catch (Exception ignored) {
            }
        }
    }

    private boolean isDbOpen() {
        if (this.database != null) {
            return this.database.isOpen();
        }
        return false;
    }

    /**
     * Describe：parse json data to ActiveProtos.ParamConf.ctrls
     *
     * @param data json data
     * @return ParamConf with type, code and ctrls set
     */
    private static ActiveProtos.ParamConf parseConf(String type, String appKey, String data) {
        // This is the inverse of entriesToJson: each top-level JSON key becomes one Entry, with
        // the member read as a string. For example, {"a":"1","b":2} gives the entries a=1 and b=2.
        ActiveProtos.ParamConf config = new ActiveProtos.ParamConf();
        config.type = type;
        config.code = appKey;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                Iterator<?> iterator = json.keys();
                List<CommonProtos.Entry> entries = new ArrayList<>();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = json.getString(key);
                    CommonProtos.Entry entry = new CommonProtos.Entry();
                    entry.key = key;
                    entry.value = value;
                    entries.add(entry);
                }

                // ctrls is assigned only after every key has been read, so a JSONException leaves
                // ctrls as the new ParamConf had it rather than half filled.
                config.ctrls = entries.toArray(new CommonProtos.Entry[entries.size()]);
            } catch (JSONException ignored) {
            }
        }
        return config;
    }

    /**
     * Describe：conver to json format string
     *
     * @param entries ctrl entries of ActiveProtos.ParamConf
     * @return String json, null if entries is empty
     */
    private static String entriesToJson(final List<CommonProtos.Entry> entries) {
        // Returns null for a null or empty list. insertConfigs stores that as a null content
        // column, which parseConf then skips.
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (CommonProtos.Entry entry : entries) {
            try {
                // JSONObject.put replaces an existing name, so with duplicate keys only the last
                // entry's value survives. A put that throws just drops that entry.
                json.put(entry.key, entry.value);
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }

    @Override
    public final void init(SQLiteDatabase database) {
        this.database = database;
        if (isDbOpen()) {
            String sql = " CREATE TABLE IF NOT EXISTS " + tableName
                    + " ( id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT  , type TEXT  , code TEXT  , content TEXT  ) ";
            try {
                this.database.execSQL(sql);
            } catch (Exception ignored) {
            }
        }
    }
}
