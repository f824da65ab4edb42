/*
 * Holds the body of a user/logoff call: one param object naming the session and user to end.
 */
package com.iflytek.translatorapp.networkhandle.request;

import com.iflytek.translatorapp.networkhandle.base.BaseRequest;

/**
 * user/logoff: ends the user's session.
 */
public class LogoutRequest extends BaseRequest {
    public Params param;

    public static class Params {
        public String sid;
        public String userName;
        public String userId;
    }
}
