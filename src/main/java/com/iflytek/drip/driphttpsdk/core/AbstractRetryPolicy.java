package com.iflytek.drip.driphttpsdk.core;

import com.iflytek.drip.driphttpsdk.interfaces.RetryPolicy;

/**
 * Holds the retry count of one request and its limit.
 */
public abstract class AbstractRetryPolicy implements RetryPolicy {

    protected int mCurrentRetryCount;
    protected int mMaxNumRetries;

    public AbstractRetryPolicy() {
    }

    public AbstractRetryPolicy(int maxNumRetries) {
        this.mMaxNumRetries = maxNumRetries;
    }
}
