/*
 * Converts a string to bytes in a given charset, choosing the String.getBytes overload by Android
 * API level.
 */
package com.iflytek.drip.filetransfersdk.upload.multipart;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringUtils {
    private StringUtils() {
    }

    public static byte[] getBytes(String str, Charset charset) {
        byte[] bytes = null;
        // String.getBytes(Charset) exists only from API 9, so older devices pass the charset name
        // instead and get null back if that name is unsupported.
        if (Build.VERSION.SDK_INT < 9) {
            try {
                bytes = str.getBytes(charset.name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            bytes = str.getBytes(charset);
        }
        return bytes;
    }
}
