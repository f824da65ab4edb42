/*
 * AuthClient calls fetchSign for the Authorization header, then reports through onResult or
 * onError.
 */
package com.iflytek.fanyi.auth;

import java.io.IOException;

public interface AuthCallback {
    void onResult(boolean success, TokenResponse resp);
    void onError(Throwable e);
    String fetchSign(AuthRequest request) throws IOException;
}
