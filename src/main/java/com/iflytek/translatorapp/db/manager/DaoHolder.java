/*
 * Lazily creates one TranslationDatabase on "iflytektranslate.db" and one TranslationDaoSession
 * from it, and keeps both in static fields that every repository shares. getDaoSession goes
 * through getDaoMaster, so whichever is called first opens the database.
 */
package com.iflytek.translatorapp.db.manager;

import android.content.Context;

import com.iflytek.translatorapp.db.greendaogen.TranslationDaoSession;
import com.iflytek.translatorapp.db.greendaogen.TranslationDatabase;
import com.iflytek.translatorapp.db.helper.DatabaseHelper;

public class DaoHolder {
    private static volatile TranslationDatabase daoMaster;
    private static volatile TranslationDaoSession daoSession;

    /**
     * Double-checked locking: the volatile field plus the second null check under the lock mean
     * threads racing on first use still create only one helper and one database. The context is
     * used only on that first call, and getWritableDatabase there may run the helper's create or
     * upgrade step.
     */
    public static TranslationDatabase getDaoMaster(Context context) {
        if (daoMaster == null) {
            synchronized (DaoHolder.class) {
                if (daoMaster == null) {
                    DatabaseHelper helper = new DatabaseHelper(context, "iflytektranslate.db", null);
                    daoMaster = new TranslationDatabase(helper.getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    /**
     * Same locking pattern; the session is built from the shared master, so every caller gets DAOs
     * from this one session.
     */
    public static TranslationDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            synchronized (DaoHolder.class) {
                if (daoSession == null) {
                    daoSession = getDaoMaster(context).newSession();
                }
            }
        }
        return daoSession;
    }
}
