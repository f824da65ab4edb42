package com.iflytek.drip.apigateway;

import android.os.Message;

import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.log.ApiLog;
import com.iflytek.drip.apigateway.request.ApiRequest;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.callback.ByteArrayCallback;
import com.iflytek.drip.driphttpsdk.response.Response;

/**
 * Hands the HTTP byte-array result to the caller. In sync mode, results are posted to
 * request.resultHandler as messages (what 1 is success, 2 is failure). Otherwise the listener's
 * callback is called directly on the current thread.
 */
class ApiCallback extends ByteArrayCallback {
    final ApiClient.RequestTask request;
    final ApiRequest listener;

    ApiCallback(ApiClient.RequestTask request, ApiRequest listener) {
        this.request = request;
        this.listener = listener;
    }

    public void handleResponse(byte[] content, Response<byte[]> response) {
        ApiLog.debug("success!");
        byte[] decodeContent = request.decrypt(listener.getMaxRetries(), listener.getProtocolMode(), content,
                listener.getSign());
        Object result = request.unmarshal(decodeContent, listener);
        // unmarshal signals failure by returning an ApiException rather than throwing. That
        // exception gets the HTTP status code and a response built with a null body.
        if (result instanceof ApiException) {
            ApiException exception = (ApiException) result;
            ApiResponse apiResponse = request.toApiResponse(null, response);
            exception.setStatusCode(response.getCode());
            exception.setApiResponse(apiResponse);
            if (request.sync) {
                Message message = request.resultHandler.obtainMessage();
                message.what = 2;
                message.obj = exception;
                request.resultHandler.sendMessage(message);
            } else {
                listener.getCallback().onFailure(exception);
            }
            return;
        }
        ApiResponse apiResponse = request.toApiResponse(result, response);
        if (request.sync) {
            Message message = request.resultHandler.obtainMessage();
            message.what = 1;
            // The success message carries a two-element array in this order: result first, then
            // apiResponse.
            message.obj = new Object[]{result, apiResponse};
            request.resultHandler.sendMessage(message);
        } else {
            listener.getCallback().onSuccess(result, apiResponse);
        }
    }

    @Override
    public void onFailure(SDKException exception) {
        ApiLog.debug("fail! ErrorType:" + exception.errorType);
        ApiException apiException = request.toApiException(exception);
        if (request.sync) {
            Message message = request.resultHandler.obtainMessage();
            message.what = 2;
            message.obj = apiException;
            request.resultHandler.sendMessage(message);
        } else {
            listener.getCallback().onFailure(apiException);
        }
    }

    @Override
    public void onSuccess(byte[] object, Response<byte[]> response) {
        // The cast assumes the SDK always delivers a byte[] payload here.
        handleResponse((byte[]) object, response);
    }
}
