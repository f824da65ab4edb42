/*
 * Sends a fixed string as a request body. It encodes the string once in the given charset and
 * reuses those bytes for the length, the size and the write.
 */
package com.iflytek.drip.driphttpsdk.request.body;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A text body, sent in the given charset.
 */
public class StringBody extends RequestBody {

    protected String string;
    protected String charset;
    private byte[] bytes;

    public StringBody(String string) {
        this(string, "text/plain", "UTF-8");
    }

    public StringBody(String string, String contentType, String charset) {
        this.string = string;
        this.contentType = contentType;
        this.charset = charset;
    }

    /** The encoded text, encoded once on first use. */
    private byte[] bytes() {
        if (bytes != null) {
            return bytes;
        }
        try {
            // The charset name is checked only here, so an unknown charset surfaces as
            // IllegalArgumentException on first use, not in the constructor.
            return bytes = string.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public long getContentLength() {
        // This is a byte count, not a character count: "héllo" in UTF-8 is 6 bytes for 5
        // characters.
        return bytes().length;
    }

    @Override
    public int getBodySize() {
        return bytes().length;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(bytes());
        outputStream.flush();
    }
}
