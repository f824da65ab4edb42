package com.iflytek.translatorapp.db.helper;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings one DAO's table to the schema its DAO declares while keeping its rows: the old table is
 * renamed, the DAO's createTable builds the new one, the columns both share are copied across and
 * the old table is dropped. A new NOT NULL column missing from the old table gets 0; a table that
 * did not exist yet is simply created.
 */
public class MigrationHelper {

    private static final MigrationHelper instance = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return instance;
    }

    public void migrate(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        String table = config.tablename;
        String temp = table + "_TEMP";
        List<String> oldColumns = columnsOf(db, table);
        if (oldColumns.isEmpty()) {
            createTable(db, daoClass);
            return;
        }
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            createTable(db, daoClass);
            StringBuilder into = new StringBuilder();
            StringBuilder from = new StringBuilder();
            for (Property property : config.properties) {
                boolean kept = oldColumns.contains(property.columnName);
                if (!kept && !property.type.isPrimitive()) {
                    continue;
                }
                if (into.length() > 0) {
                    into.append(',');
                    from.append(',');
                }
                into.append('"').append(property.columnName).append('"');
                from.append(kept ? "\"" + property.columnName + "\"" : "0");
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + from + " FROM \"" + temp + "\"");
            db.execSQL("DROP TABLE \"" + temp + "\"");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int name = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(name));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (Exception e) {
            throw new IllegalStateException("createTable of " + daoClass.getSimpleName(), e);
        }
    }
}
