/*
 * A retry policy that allows another attempt while the incremented attempt count stays within the
 * maximum.
 */
package com.iflytek.drip.driphttpsdk.core;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;

public class DefaultRetryPolicy extends AbstractRetryPolicy {

    public DefaultRetryPolicy() {
    }

    public DefaultRetryPolicy(int maxNumRetries) {
        super(maxNumRetries);
    }

    protected boolean checkRetry() {
        return mCurrentRetryCount <= mMaxNumRetries;
    }

    @Override
    public boolean retry(SDKException error) {
        // The count is incremented before the check: with mMaxNumRetries 1 and a count of 0, the
        // first call gives 1 <= 1 (true) and the second gives 2 <= 1 (false).
        mCurrentRetryCount++;
        return checkRetry();
    }
}
