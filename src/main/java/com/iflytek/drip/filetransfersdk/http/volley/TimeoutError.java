package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * Indicates that the server took too long to send a response.
 */
@SuppressWarnings("serial")
public class TimeoutError extends RequestError {

    public TimeoutError() {
        super();
        // 801703 is HttpErrorCodes.ERROR_CODE_801703. When built with a response, the HTTP status
        // is reported instead.
        errorCode = 801703;
    }

    public TimeoutError(NetworkResponse response) {
        super(response);
    }

}
