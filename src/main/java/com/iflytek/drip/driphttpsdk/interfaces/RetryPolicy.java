package com.iflytek.drip.driphttpsdk.interfaces;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;

/**
 * Decides whether a timed-out request is sent again.
 */
public interface RetryPolicy {

    /**
     * @return true to send the request once more
     */
    boolean retry(SDKException error);
}
