package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * Timeout and retries of a request.
 */
public interface RetryPolicy2 {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws error when none is left. */
    void retry(RequestError error) throws RequestError;
}
