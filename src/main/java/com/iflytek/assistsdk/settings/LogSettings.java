/*
 * Keeps SDK bookkeeping in one private SharedPreferences file: data traffic counters, upload times
 * per session, active-log state and IDs. initialize must run before anything else, because prefs
 * stays null until then. Every getter and setter except hasSetting catches any exception, logging
 * it only when debugging is on; getters then return their default, and setters drop the write.
 * Compound operations are static synchronized so that their read-then-write steps don't overlap
 * with each other.
 */
package com.iflytek.assistsdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.assistsdk.utils.Logging;

public class LogSettings {

    private static final String TAG = "LogSettings";

    private static final String PREFS_NAME = "stats_sdk_settings";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. This is computed in int arithmetic, where it fits, and
     * then widened to long.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    // for data traffic:
    public static final String KEY_RECORD_DATA_TRAFFIC_TIME = "settings_record_data_traffic_time";
    public static final String KEY_USED_DATA_TRAFFIC = "settings_used_data_traffic";

    // for log uploading:
    public static final String KEY_LAST_UPLOAD_TIME = "settings_last_upload_time";
    public static final String KEY_LOG_TYPES = "settings_log_types";

    // for login and uploading active log
    public static final String KEY_LAST_ANON_LOGIN_TIME = "last_anon_login_time";
    public static final String KEY_DEVICE_ACTIVE = "device_active";
    public static final String KEY_ACTIVE_LOG_STRING = "active_log_string";
    public static final String KEY_LAST_UPLOAD_ACTIVE_TIME = "last_upload_active_time";
    public static final String KEY_LAST_UPLOAD_ACTIVE_SUCCESS_TIME = "last_upload_active_success_time";

    // for setting
    public static final String KEY_IFY_UID = "ify_uid";
    public static final String KEY_CURRENT_VERSION = "current_version";
    public static final String KEY_PHONE_NO = "phone_no";
    public static final String KEY_IFLY_UID = "ifly_uid";

    /**
     * Shared by all static methods and assigned only by initialize.
     */
    private static SharedPreferences prefs;

    public static void initialize(Context context) {
        // MODE_PRIVATE limits the file to the calling app. Calling initialize again just swaps in
        // the handle for the same file name.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setFloatSetting(String key, float value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, value);
            // commit writes synchronously and blocks the calling thread until the value is stored.
            // Its success result is ignored.
            editor.commit();
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.d(TAG, "setSettings(), key is " + key + ", value is " + value, e);
        }
    }

    public static void setIntSetting(String key, int value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.d(TAG, "setSettings(), key is " + key + ", value is " + value, e);
        }
    }

    public static synchronized void setLastUploadTime(String sessionID, long value) {
        // Gives each session its own key. For example, session "abc" maps to
        // "settings_last_upload_time_abc".
        setLongSetting(KEY_LAST_UPLOAD_TIME + "_" + sessionID, value);
    }

    public static void setStringSetting(String key, String value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.d(TAG, "setSettings(), key is " + key + ", value is " + value, e);
        }
    }

    public static void setBooleanSetting(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.d(TAG, "setSettings(), key is " + key + ", value is " + value, e);
        }
    }

    public static float getFloatSetting(String key, float defaultValue) {
        try {
            // SharedPreferences throws ClassCastException when the key holds another type. That
            // exception is caught here, so the default is returned instead.
            return prefs.getFloat(key, defaultValue);
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.e(TAG, "getLongSetting()", e);
            return defaultValue;
        }
    }

    public static int getIntSetting(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.e(TAG, "getSetting()", e);
            return defaultValue;
        }
    }

    public static synchronized long getLastUploadTime(String sessionID) {
        // Returns 0 for a session that has never recorded an upload.
        return getLongSettingOrZero(KEY_LAST_UPLOAD_TIME + "_" + sessionID);
    }

    public static synchronized String getActiveLogString() {
        return getStringSettingOrNull(KEY_ACTIVE_LOG_STRING);
    }

    public static String getStringSetting(String key, String defaultValue) {
        try {
            // With a null default, as passed by getStringSettingOrNull, a missing key yields null
            // rather than "".
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.e(TAG, "getString()", e);
            return defaultValue;
        }
    }

    public static synchronized void setActiveLogString(String activeLogString) {
        setStringSetting(KEY_ACTIVE_LOG_STRING, activeLogString);
    }

    public static void setLongSetting(String key, long value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.d(TAG, "setSettings(), key is " + key + ", value is " + value, e);
        }
    }

    public static boolean getBooleanSetting(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.e(TAG, "getBoolean()", e);
            return defaultValue;
        }
    }

    public static long getLongSetting(String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (Exception e) {
            if (Logging.isDebugable())
                Logging.e(TAG, "getLongSetting()", e);
            return defaultValue;
        }

    }


    public static synchronized void addUsedDataTraffic(long dataTraffic) {
        // Read-modify-write under the class lock, so two concurrent calls through this method
        // cannot both read the same old total.
        long all = getLongSettingOrZero(KEY_USED_DATA_TRAFFIC);
        setLongSetting(KEY_USED_DATA_TRAFFIC, all + dataTraffic);
    }

    // Resets the traffic counter once more than a day has passed since it was last recorded.
    public static synchronized long getDailyUsedTraffic() {
        long now = System.currentTimeMillis();
        long lastTrafficTime = getLongSettingOrZero(KEY_RECORD_DATA_TRAFFIC_TIME);
        // Uses a rolling window that starts at the last reset, not a calendar day. With no
        // recorded time the stored value is 0, so the first call always resets the counter and
        // returns 0.
        if (now - lastTrafficTime > ONE_DAY_MILLIS) {
            setLongSetting(KEY_RECORD_DATA_TRAFFIC_TIME, System.currentTimeMillis());
            setLongSetting(KEY_USED_DATA_TRAFFIC, 0L);
            return 0;
        } else {
            // Within the window, returns the running total built up by addUsedDataTraffic.
            return getLongSettingOrZero(KEY_USED_DATA_TRAFFIC);
        }
    }

    public static synchronized String getLogTypes() {
        return getStringSettingOrNull(KEY_LOG_TYPES);
    }

    public static synchronized void setLogTypes(String logTypes) {
        setStringSetting(KEY_LOG_TYPES, logTypes);
    }

    public static boolean hasSetting(String key) {
        // Not wrapped in try/catch, unlike the other accessors, so calling it before initialize
        // throws.
        return prefs.contains(key);
    }

    public static boolean getBooleanSettingOrFalse(String key) {
        return getBooleanSetting(key, false);
    }

    public static int getIntSettingOrZero(String key) {
        return getIntSetting(key, 0);
    }

    public static float getFloatSettingOrZero(String key) {
        return getFloatSetting(key, 0f);
    }

    public static long getLongSettingOrZero(String key) {
        return getLongSetting(key, 0L);
    }

    public static String getStringSettingOrNull(String key) {
        // A null default lets callers tell a missing key apart from a stored empty string.
        return getStringSetting(key, null);
    }
}
