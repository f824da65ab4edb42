/*
 * XORs a byte array in place with a key and returns that same array, either over the overlapping
 * prefix only or with the key repeated across all the data.
 */
package com.iflytek.assistsdk.utils.security;

public class XorUtils {

    public static final byte[] encrypt(byte[] datas, byte[] keys) {
        if (datas == null || keys == null) {
            return null;
        }

        // Only the first min(data, key) bytes change. For example, 5 data bytes with a 3-byte key
        // leave bytes 3 and 4 untouched.
        int skipped = datas.length > keys.length ? keys.length : datas.length;
        int count = 0;

        while (count < skipped) {
            datas[count] ^= keys[count];
            count++;
        }

        return datas;
    }

    public static final byte[] encryptAllByte(byte[] datas, byte[] keys) {
        if (datas == null || keys == null) {
            return null;
        }

        int count = 0;

        while (count < datas.length) {
            count++;
            // The key index wraps: with a 2-byte key, data bytes 0 to 4 use key bytes 0,1,0,1,0.
            // An empty key with non-empty data throws ArithmeticException from the modulo.
            datas[count - 1] = (byte) (keys[(count - 1) % keys.length] ^ datas[count - 1]);
        }

        return datas;
    }
}
