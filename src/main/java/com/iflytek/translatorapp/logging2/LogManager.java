package com.iflytek.translatorapp.logging2;

/**
 * Throws instead of returning null when no LogSwitch has been assigned; callers get an exception,
 * not a silent default.
 */
public class LogManager {

    private static LogSwitch logManager;

    public static synchronized LogSwitch getLogManager() {
        if (logManager == null) {
            throw new RuntimeException("logManager not init");
        }
        return logManager;
    }

    /**
     * Assigns the switch; the application does it at start, before anything reads it.
     */
    public static synchronized void init(LogSwitch logSwitch) {
        logManager = logSwitch;
    }
}
