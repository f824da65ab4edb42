package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * trans/encrypt: asks the server to sign a body with a timestamp.
 */
public class GetAuthSignRequest extends BaseRequest {
    public Params param;

    public static class Params {
        public String timestamp;
        public String body;
    }
}
