/*
 * A gate in front of android.util.Log. Each method forwards to the Log call of the same name only
 * while the static flag mLoggingEnabled is true, and otherwise returns 0 without logging. The flag
 * starts false, so nothing is logged until setDebugLogging(true) is called, and it is shared by
 * every caller in the process. Tag is a public, mutable default tag that HttpConnectionHelper
 * passes to d().
 */
package com.iflytek.drip.driphttpsdk.log;

import android.util.Log;

/**
 * Summary: 日志开关
 */
public class LiteHttpLog {
    protected static boolean mLoggingEnabled;
    public static String Tag = "DripLiteHttp";

    public static int d(String tag, String msg) {
        // When logging is on, the return value is the byte count that Log reports, so a 0 result
        // can't tell a disabled log apart from an empty write.
        return mLoggingEnabled?Log.d(tag, msg):0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return mLoggingEnabled?Log.d(tag, msg, tr):0;
    }

    public static int e(String tag, String msg) {
        return mLoggingEnabled?Log.e(tag, msg):0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return mLoggingEnabled?Log.e(tag, msg, tr):0;
    }

    public static int i(String tag, String msg) {
        return mLoggingEnabled?Log.i(tag, msg):0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return mLoggingEnabled?Log.i(tag, msg, tr):0;
    }

    public static boolean isDebugLogging() {
        return mLoggingEnabled;
    }

    public static void setDebugLogging(boolean enabled) {
        mLoggingEnabled = enabled;
    }

    public static int v(String tag, String msg) {
        return mLoggingEnabled?Log.v(tag, msg):0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return mLoggingEnabled?Log.v(tag, msg, tr):0;
    }

    public static int w(String tag, String msg) {
        return mLoggingEnabled?Log.w(tag, msg):0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return mLoggingEnabled?Log.w(tag, msg, tr):0;
    }

    public static int w(String tag, Throwable tr) {
        return mLoggingEnabled?Log.w(tag, tr):0;
    }
}
