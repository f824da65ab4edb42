/*
 * Gateway call callback: success receives the typed body and response metadata; failure receives
 * an ApiException.
 */
package com.iflytek.drip.apigateway.callback;

import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;

/**
 * 回调
 */

public interface ApiCallback<T> {
    void onSuccess(T body, ApiResponse apiResponse);

    void onFailure(ApiException apiException);

}
