/*
 * Static logging entry point that forwards every call to one shared Logger2, initialised to a
 * ConsoleLogger; if that logger is null, calls do nothing and isEnabled reports false.
 */
package com.iflytek.fanyi.a.log;

public class LogFacade {
    private static Logger2 logger = new ConsoleLogger();

    public static void info(String tag, String text) {
        if (null != logger) {
            logger.info(tag, text);
        }
    }

    public static boolean isEnabled() {
        if (null != logger) {
            return logger.isEnabled();
        }
        return false;
    }

    public static void debug(String tag, String text) {
        if (null != logger) {
            logger.debug(tag, text);
        }
    }
}
