package com.iflytek.statssdk.util.crypto;

import java.security.MessageDigest;

/**
 * MD5 of a string as hex, or null when it cannot be computed.
 */
public final class HashUtils {

    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            return HexEncoder.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
