package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * trans/getLangs: the language pairs of a service ("VOICE" or "TEXT") for a user.
 */
public class GetLangugeInfoRequest extends BaseRequest {
    public Params param;

    public static class Params {
        public String type;
        public String userId;

        public Params(String type, String userId) {
            this.type = type;
            this.userId = userId;
        }
    }
}
