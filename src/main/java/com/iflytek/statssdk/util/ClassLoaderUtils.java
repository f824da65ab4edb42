package com.iflytek.statssdk.util;

/**
 * Reflection and array helpers.
 */
public final class ClassLoaderUtils {

    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Creates the named class with its no-argument constructor. Returns null when the class is
     * missing, cannot be created or is not of the given type.
     */
    public static <T> T newInstance(String className, Class<T> type) {
        try {
            Object o = Class.forName(className).newInstance();
            return type.isInstance(o) ? type.cast(o) : null;
        } catch (Throwable e) {
            Logger2.warn("ClassLoaderUtils", "newInstance fail:" + e);
            return null;
        }
    }
}
