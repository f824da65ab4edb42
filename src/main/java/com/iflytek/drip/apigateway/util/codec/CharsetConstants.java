package com.iflytek.drip.apigateway.util.codec;

import java.nio.charset.Charset;

/**
 * The charsets the codec turns bytes into text with.
 */
public final class CharsetConstants {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset DEFAULT_CHARSET = UTF_8;

    private CharsetConstants() {
    }
}
