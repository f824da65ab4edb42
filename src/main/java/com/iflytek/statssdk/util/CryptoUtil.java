package com.iflytek.statssdk.util;

import com.iflytek.statssdk.util.crypto.CipherUtil;

import java.io.UnsupportedEncodingException;

/**
 * Stored log text is kept XOR-ed with the digits of its own log time, as CipherUtil.transform does
 * it; the two methods are each other's inverse for the same time.
 */
public final class CryptoUtil {

    public static byte[] encryptToBytes(String content, long time) {
        if (content == null) {
            return null;
        }
        try {
            return CipherUtil.transform(content.getBytes("utf-8"), String.valueOf(time).getBytes());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decryptToString(byte[] data, long time) {
        byte[] plain = CipherUtil.transform(data, String.valueOf(time).getBytes());
        if (plain == null) {
            return null;
        }
        try {
            return new String(plain, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
