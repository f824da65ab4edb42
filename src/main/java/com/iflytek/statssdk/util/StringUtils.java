package com.iflytek.statssdk.util;

import java.util.UUID;

/**
 * String helpers of the SDK.
 */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null equals null. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A new random id of 32 hex digits, used as a request's trace id. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
