/*
 * Null-safe emptiness test that is true for null or zero-length strings.
 */
package com.iflytek.fanyi.a.session;

public class Strings {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
