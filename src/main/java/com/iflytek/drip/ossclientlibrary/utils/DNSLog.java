/*
 * Static wrapper around Android Log that stays silent until enableLog(true) is called. The debug,
 * warning and error methods all read the same two static fields: the on/off flag and the tag. When
 * no tag has been set, or it is empty, the default tag is used.
 */
package com.iflytek.drip.ossclientlibrary.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DNSLog {
    /**
     * 默认TAG
     */
    private final static String TAG = "defaultTag";
    /**
     * log TAG
     */
    private static String logTag;
    /**
     * 是否打印log
     */
    private static boolean enableLog;

    /**
     * 是否打印log
     * @param enableOrDisable true打印log,或<code>false</code>不打印log
     */
    public static void enableLog(boolean enableOrDisable) {
        enableLog = enableOrDisable;
    }

    /**
     * 获取异常信息
     * @param e 异常
     * @return 异常信息
     */
    private static String getTrace(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        try {
            e.printStackTrace(writer);
            return stringWriter.toString();
        } finally {
            writer.close();
        }
    }

    /**
     * 查看是否打印log
     * @return 打印log返回<code>true</code>,否则返回<code>false</code>
     */
    public static boolean isEnableLog() {
        return enableLog;
    }

    public static void logD(String msg) {
        if (enableLog) {
            // The empty check is needed because logTag stays null until setLogTag is called.
            Log.d(TextUtils.isEmpty(logTag)?TAG:logTag, msg);
        }
    }

    public static void logE(Throwable e) {
        if (enableLog && null != e) {
            // The message is the full stack trace followed by " - " and e.toString(). The trace is
            // then also printed to standard error.
            Log.e(TextUtils.isEmpty(logTag)?TAG:logTag, getTrace(e) + " - " + e.toString());
            e.printStackTrace();
        }
    }

    public static void logW(String msg) {
        if (enableLog) {
            Log.w(TextUtils.isEmpty(logTag)?TAG:logTag, msg);
        }
    }

    /**
     * 设置TAG
     * @param logTag TAG
     */
    public static void setLogTag(String logTag) {
        // A null or empty argument stores the default tag instead, so later lookups never see an
        // empty value from this path.
        DNSLog.logTag = TextUtils.isEmpty(logTag)?TAG:logTag;
    }
}
