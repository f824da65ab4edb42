package com.iflytek.statssdk.util;

import android.util.Log;

/**
 * The SDK's own log output. Nothing is written until {@link #setLogEnabled(boolean)} turns it on.
 * The trace flag is the SDK's debug mode: ServerConfig then sends to the test servers.
 */
public final class Logger2 {

    private static volatile boolean logEnabled = false;
    private static volatile boolean traceEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    public static boolean getTraceEnabled() {
        return traceEnabled;
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Exception e) {
        if (logEnabled) {
            Log.d(tag, msg, e);
        }
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void logErrorMessage(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
    }
}
