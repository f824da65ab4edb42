package com.iflytek.drip.filetransfersdk.util.log;

import android.util.Log;

import com.iflytek.drip.filetransfersdk.util.file.FileUtils2;
import com.iflytek.drip.filetransfersdk.util.system.FilePathUtils;

/**
 * This class wraps the android.util.Log interface in order to make logging
 * possible in debug mode only.
 *
 * logging is disabled by default, and must be activated explicitly.
 */
public final class Logging {

    /**
     * The path is built once, when the class loads, so it does not follow later changes to
     * external storage.
     */
    private final static String LOG_FILE_PATH = FilePathUtils.getExternalStoragePath() + "/tmp.log";

    /** Used to enable or disable logging. */
    private static boolean mLoggingEnabled;

    /** Prevents instantiation. */
    private Logging() {
    }

    /** @see android.util.Log#d(String, String) */
    public static void d(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.d(tag, msg);
        }
    }

    /** @see android.util.Log#d(String, String, Throwable) */
    public static void d(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.d(tag, msg, tr);
        }
    }

    /** @see android.util.Log#e(String, String) */
    public static void e(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.e(tag, msg);
        }
    }

    /** @see android.util.Log#e(String, String, Throwable) */
    public static void e(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.e(tag, msg, tr);
        }
    }

    /** @see android.util.Log#e(String, String) */
    public static void forcePrintError(String tag, String msg) {
        // Always writes, whatever the debug flag says, so error output still appears in release
        // builds.
        Log.e(tag, msg);
    }

    /** @see android.util.Log#i(String, String) */
    public static void i(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.i(tag, msg);
        }
    }

    /** @see android.util.Log#i(String, String, Throwable) */
    public static void i(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static boolean isDebugLogging() {
        return mLoggingEnabled;
    }

    /**
     * 打印日志到文件中
     */
    public static synchronized void log2File(String tag, String text, boolean flag) {
        if (mLoggingEnabled) {
            FileUtils2.writeStringToFile(tag + ": " + text, LOG_FILE_PATH, true);
        }
    }

    /**
     * Global switch for every method here except forcePrintError. DripOssClient does not call it;
     * it sets DNSLog and the stats Logger instead.
     */
    public static void setDebugLogging(boolean isDebug) {
        mLoggingEnabled = isDebug;
    }

    /** @see android.util.Log#v(String, String) */
    public static void v(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.v(tag, msg);
        }
    }

    /** @see android.util.Log#v(String, String, Throwable) */
    public static void v(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.v(tag, msg, tr);
        }
    }

    /** @see android.util.Log#w(String, String) */
    public static void w(String tag, String msg) {
        if (mLoggingEnabled) {
            Log.w(tag, msg);
        }
    }

    /** @see android.util.Log#w(String, String, Throwable) */
    public static void w(String tag, String msg, Throwable tr) {
        if (mLoggingEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    /** @see android.util.Log#w(String, Throwable) */
    public static void w(String tag, Throwable tr) {
        if (mLoggingEnabled) {
            Log.w(tag, tr);
        }
    }

}
