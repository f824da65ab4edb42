/*
 * Only the exact content "000000" counts as success; null or anything else fails.
 */
package com.iflytek.fanyi.a.session;

public class ResultCodes {
    public static boolean isSuccess(String content) {
        return "000000".equals(content);
    }
}
