package com.iflytek.drip.apigateway.util.codec.base64;

import android.util.Base64;

/**
 * Base64 on one line, for the Content-MD5 header and the data segment of GET, DELETE and HEAD
 * requests.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
