/*
 * Opens the app's database through TranslationDatabase.DatabaseOpenHelper and, when the schema
 * version changes, hands both translation DAO classes to MigrationHelper in turn.
 */
package com.iflytek.translatorapp.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.translatorapp.db.greendaogen.TextTranslationInfoDao;
import com.iflytek.translatorapp.db.greendaogen.TranslationDatabase;
import com.iflytek.translatorapp.db.greendaogen.VoiceTranslationInfoDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends TranslationDatabase.DatabaseOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Replaces the parent's onUpgrade without calling super; the text table is migrated before the
     * voice table, whatever oldVersion and newVersion are.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.getInstance().migrate(db, TextTranslationInfoDao.class);
        MigrationHelper.getInstance().migrate(db, VoiceTranslationInfoDao.class);
    }
}
