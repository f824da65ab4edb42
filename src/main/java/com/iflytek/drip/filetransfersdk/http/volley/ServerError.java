package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * Indicates that there was a server-side error of some sort.
 */
@SuppressWarnings("serial")
public class ServerError extends RequestError {
    /**
     * The HTTP status of this response becomes the error code.
     */
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }

    public ServerError(Throwable cause) {
        super(cause);
    }
}
