/*
 * Delivers the outcome of an HTTP byte-array call to the request's caller. onSuccess passes the
 * raw bytes to handleResponse, which has the task decrypt them using the request's retry count,
 * protocol mode and sign, then unmarshal the decoded bytes. onFailure turns the SDK error into an
 * ApiException through the task. On every path the task's sync flag decides between posting a
 * Message to resultHandler and calling the request's callback directly.
 */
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
 * task.resultHandler as messages (what 1 is success, 2 is failure). Otherwise apiRequest's
 * callback is called directly on the current thread.
 */
class ApiCallback extends ByteArrayCallback {
    /**
     * Supplies the decrypt, unmarshal and conversion helpers, the sync flag and the result handler
     * that every delivery path depends on.
     */
    final ApiClient.RequestTask task;
    final ApiRequest apiRequest;

    ApiCallback(ApiClient.RequestTask task, ApiRequest apiRequest) {
        this.task = task;
        this.apiRequest = apiRequest;
    }

    public void handleResponse(byte[] content, Response<byte[]> response) {
        ApiLog.debug("success!");
        // Decryption must come first because unmarshal parses the decoded bytes, not the raw
        // content.
        byte[] decodeContent = task.decrypt(apiRequest.getMaxRetries(), apiRequest.getProtocolMode(), content,
                apiRequest.getSign());
        Object result = task.unmarshal(decodeContent, apiRequest);
        // unmarshal reports a parse or business failure by returning an ApiException instead of
        // throwing, so a response that reached onSuccess can still end as a failure.
        if (result instanceof ApiException) {
            ApiException exception = (ApiException) result;
            // The response wrapper is built with a null result, and the HTTP status code is copied
            // onto the exception.
            ApiResponse apiResponse = task.toApiResponse(null, response);
            exception.setStatusCode(response.getCode());
            exception.setApiResponse(apiResponse);
            if (task.sync) {
                Message message = task.resultHandler.obtainMessage();
                message.what = 2;
                message.obj = exception;
                task.resultHandler.sendMessage(message);
            } else {
                apiRequest.getCallback().onFailure(exception);
            }
            // Without this return the success path below would also run and deliver a second
            // result.
            return;
        }
        ApiResponse apiResponse = task.toApiResponse(result, response);
        if (task.sync) {
            Message message = task.resultHandler.obtainMessage();
            message.what = 1;
            // The handler receives a two-element array: index 0 is the unmarshalled result and
            // index 1 is the ApiResponse.
            message.obj = new Object[]{result, apiResponse};
            task.resultHandler.sendMessage(message);
        } else {
            apiRequest.getCallback().onSuccess(result, apiResponse);
        }
    }

    @Override
    public void onFailure(SDKException exception) {
        ApiLog.debug("fail! ErrorType:" + exception.errorType);
        // Transport-level errors never reach decrypt or unmarshal and go straight to the failure
        // message or callback.
        ApiException apiException = task.toApiException(exception);
        if (task.sync) {
            Message message = task.resultHandler.obtainMessage();
            message.what = 2;
            message.obj = apiException;
            task.resultHandler.sendMessage(message);
        } else {
            apiRequest.getCallback().onFailure(apiException);
        }
    }

    @Override
    public void onSuccess(byte[] object, Response<byte[]> response) {
        // Every successful byte response goes through the same decrypt and unmarshal path.
        handleResponse(object, response);
    }
}
