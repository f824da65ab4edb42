package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * user/login: turns a WeChat authorisation code into a user.
 */
public class LoginRequest extends BaseRequest {
    public Params param;

    public static class Params {
        public String code;
        public String mode;
        public String regFrom;
    }
}
