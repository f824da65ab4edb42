/*
 * Lets session code stamp a session id and token on outgoing messages and check for the final one.
 */
package com.iflytek.fanyi.a.protocol;

public interface SessionRequest {
    void setSessionId(String sessionId);

    boolean isLast();

    void setToken(String token);
}
