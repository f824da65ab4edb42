/*
 * Static Android logging wrapper gated by one process-wide enabled flag, which starts false;
 * output goes to android.util.Log under the tag "DripApiGateway" whenever TAG is empty, and TAG is
 * private with no setter.
 */
package com.iflytek.drip.apigateway.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具类
 */

public class ApiLog {
    private static String TAG;
    private static boolean enabled;

    public static void debug(String message) {
        if (enabled) {
            Log.d(TextUtils.isEmpty(TAG) ? "DripApiGateway" : TAG, message);
        }
    }

    /**
     * Logs the full stack trace text followed by toString() at error level, then also prints the
     * trace to standard error.
     */
    public static void logError(final Throwable throwable) {
        if (enabled && throwable != null) {
            Log.e(TextUtils.isEmpty(TAG) ? "DripApiGateway" : TAG, stackTraceToString(throwable) + " - " + throwable.toString());
            throwable.printStackTrace();

        }
    }

    public static void setEnabled(boolean enabled) {
        ApiLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }


    private static String stackTraceToString(final Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            e.printStackTrace(printWriter);
        } finally {
            // Closing in finally releases the writer even if printing the trace throws.
            printWriter.close();
        }
        return writer.toString();
    }

}
