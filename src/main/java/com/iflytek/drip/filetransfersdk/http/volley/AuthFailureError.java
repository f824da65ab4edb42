package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * A request could not supply its headers or body.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends RequestError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(String message, Throwable reason) {
        super(message, reason);
    }
}
