/*
 * Sets the contract each request body meets: it reports its size and content length, writes itself
 * to an output stream, and carries a content type and encoding. The setters return this so that
 * calls can be chained.
 */
package com.iflytek.drip.driphttpsdk.request.body;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {

    protected String contentType;
    protected String contentEncoding;

    public String getContentEncoding() {
        return contentEncoding;
    }

    public abstract long getContentLength();

    public String getContentType() {
        return contentType;
    }

    public RequestBody setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
        return this;
    }

    public RequestBody setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public abstract void writeTo(OutputStream outputStream) throws IOException;

    public abstract int getBodySize();
}
