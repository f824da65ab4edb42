/*
 * Wraps an in-memory byte array as a request body. The array's length serves as both body size and
 * content length, and writeTo sends the whole array in one write. The array is kept by reference,
 * so changes made to it after construction change what is sent.
 */
package com.iflytek.drip.driphttpsdk.request.body;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class ByteArrayBody extends RequestBody {

    private byte[] data;

    public ByteArrayBody(byte[] data) {
        this(data, "application/octet-stream");
    }

    public ByteArrayBody(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    @Override
    public int getBodySize() {
        return data.length;
    }

    @Override
    public long getContentLength() {
        return data.length;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ByteArrayBody{" +
                "data=" + Arrays.toString(data) +
                "} " + super.toString();
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(data);
        outputStream.flush();
    }
}
