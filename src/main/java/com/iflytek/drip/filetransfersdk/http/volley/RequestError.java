/*
 * Checked exception that carries a failure's HTTP response, an optional numeric code, and the
 * network time set by the dispatcher.
 */
package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class RequestError extends Exception {

    protected int errorCode;

    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public RequestError() {
        networkResponse = null;
    }

    public RequestError(NetworkResponse response) {
        networkResponse = response;
    }

    public RequestError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public RequestError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    /**
     * Returns this, so a code can be set in the same expression that creates and throws the error.
     */
    public RequestError setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * An attached response takes priority: its HTTP status, for example 404, is returned even when
     * a code was set. Otherwise the stored code is returned, or 0 if none was ever set.
     */
    public int getErrorCode() {
        if (networkResponse != null) {
            return networkResponse.statusCode;
        }
        return this.errorCode;
    }

}
