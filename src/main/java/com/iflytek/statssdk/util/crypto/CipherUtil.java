package com.iflytek.statssdk.util.crypto;

/**
 * The XOR of the log protocol and of the stored settings. Both return a new array, or null for
 * null input or an empty key; applying either twice with the same key gives the data back.
 */
public final class CipherUtil {

    /** XOR of the first min(data, key) bytes with the key, as the log server expects it. */
    public static byte[] crypt(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        byte[] out = data.clone();
        for (int i = 0; i < out.length && i < key.length; i++) {
            out[i] ^= key[i];
        }
        return out;
    }

    /** XOR of every byte with the key repeated. */
    public static byte[] transform(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        byte[] out = data.clone();
        for (int i = 0; i < out.length; i++) {
            out[i] ^= key[i % key.length];
        }
        return out;
    }
}
