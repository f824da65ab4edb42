package com.iflytek.statssdk.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persisted state (times, uid, stored values) in its own shared preferences. Before
 * init, reads give the defaults and writes are dropped.
 */
public final class ControlSettings {

    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("statssdk_settings", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** 0 when never set. */
    public static long getTime(String key) {
        return prefs == null ? 0 : prefs.getLong(key, 0);
    }

    public static void setTime(String key, long time) {
        if (prefs != null) {
            prefs.edit().putLong(key, time).apply();
        }
    }

    /** When logs of the given name last went out, 0 when never. */
    public static long getLastTime(String logName) {
        return getTime(lastTimeKey(logName));
    }

    static String lastTimeKey(String logName) {
        return "last_upload_time_" + logName;
    }
}
