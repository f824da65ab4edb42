package com.iflytek.translatorapp.logging;

/**
 * Logging hooks; all output is disabled.
 */

public class LogUtil {
    public static void logMessage(String message) {
    }

    /**
     * Callers still build their arguments, such as map.toString(), before this no-op returns.
     */
    public static void logInfo(String message, String info) {
    }

    public static void logError(String message, String error) {
    }
}
