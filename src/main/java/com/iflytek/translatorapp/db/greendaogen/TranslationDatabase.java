/*
 * Entry point to the schema. The constructors register both DAO classes with the master, and each
 * new session copies their configs from the master's map. The static helpers create or drop both
 * tables in one call. The nested open helper opens the database at SCHEMA_VERSION and builds the
 * tables when the file is first created.
 */
package com.iflytek.translatorapp.db.greendaogen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class TranslationDatabase extends AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each table is created independently, so if the second call throws, the first table is
        // left in place.
        VoiceTranslationInfoDao.createTable(db, ifNotExists);
        TextTranslationInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        VoiceTranslationInfoDao.dropTable(db, ifExists);
        TextTranslationInfoDao.dropTable(db, ifExists);
    }
    
    public static abstract class DatabaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION lets the platform helper compare it with the version stored
            // in the file and call onUpgrade when they differ; subclasses must supply that method.
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false produces a plain CREATE TABLE, so this relies on the database being new and
            // would throw if a table already existed.
            createAllTables(db, false);
        }
    }

    public static final int SCHEMA_VERSION = 3;

    public TranslationDatabase(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public TranslationDatabase(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which newSession hands to the session; a DAO class left
        // out here would make the session's config lookup return null.
        registerDaoClass(VoiceTranslationInfoDao.class);
        registerDaoClass(TextTranslationInfoDao.class);
    }

    public TranslationDaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session yields the same object.
        return new TranslationDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public TranslationDaoSession newSession(IdentityScopeType type) {
        return new TranslationDaoSession(db, type, daoConfigMap);
    }
    
}
