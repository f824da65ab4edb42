package com.iflytek.drip.driphttpsdk.interfaces;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;

/**
 * Sees a request's failure before its callback does.
 */
public interface OnGlobalExceptionListener {

    /**
     * @return true when the failure is handled here and the callback is not to hear of it
     */
    boolean handleException(SDKException exception);
}
