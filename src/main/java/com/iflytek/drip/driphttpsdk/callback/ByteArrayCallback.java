/*
 * A callback whose result is the response body bytes exactly as read, after gzip or deflate
 * decoding.
 */
package com.iflytek.drip.driphttpsdk.callback;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;

public abstract class ByteArrayCallback extends AbstractCallback<byte[]> {

    @Override
    protected byte[] bindData(byte[] data) throws SDKException {
        return data;
    }
}
