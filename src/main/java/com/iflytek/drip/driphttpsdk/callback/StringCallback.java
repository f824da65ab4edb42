/*
 * A callback whose result is the body decoded as text.
 */
package com.iflytek.drip.driphttpsdk.callback;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;

public abstract class StringCallback extends AbstractCallback<String> {

    @Override
    protected String bindData(byte[] data) throws SDKException {
        // Uses the platform default charset (UTF-8 on Android), not a charset named in
        // Content-Type.
        return new String(data);
    }

}
