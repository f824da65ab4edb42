/*
 * Converts byte arrays to Strings, using either the project's default charset or UTF-8. Both
 * public methods go through one helper, which returns null for null input instead of throwing.
 */
package com.iflytek.drip.apigateway.util.codec.encoding;

import com.iflytek.drip.apigateway.util.codec.CharsetConstants;

import java.nio.charset.Charset;

public final class ByteStringUtils {
    public static String bytesToString(byte[] bs) {
        return bytesToStringWithCharset(bs, CharsetConstants.DEFAULT_CHARSET);
    }

    private static String bytesToStringWithCharset(byte[] bs, Charset charset) {
        if (bs == null) {
            return null;
        }
        return new String(bs, charset);
    }

    public static String bytesToUtf8String(byte[] bs) {
        return bytesToStringWithCharset(bs, CharsetConstants.UTF_8);
    }
}
