package com.iflytek.drip.apigateway.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two body ciphers of the gateway: XOR with a repeating key, and DES (ECB, PKCS5 padding) with
 * an 8-byte key.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    /**
     * XOR of each byte with the key byte at the same position modulo the key length; applying it
     * twice gives the input back.
     */
    public static byte[] xor(byte[] source, byte[] key) {
        if (source == null || key == null || key.length == 0) {
            return source;
        }
        byte[] out = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
            out[i] = (byte) (source[i] ^ key[i % key.length]);
        }
        return out;
    }

    /** @return the cipher text, or null when it fails */
    public static byte[] desEncrypt(byte[] source, byte[] key) {
        return des(Cipher.ENCRYPT_MODE, source, key);
    }

    /** @return the plain text, or null when it fails (a wrong key fails on the padding) */
    public static byte[] desDecrypt(byte[] source, byte[] key) {
        return des(Cipher.DECRYPT_MODE, source, key);
    }

    private static byte[] des(int mode, byte[] source, byte[] key) {
        if (source == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
