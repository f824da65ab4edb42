/*
 * Reports one translation use (scene, source, target and used language, user) to the gateway API
 * "trans" under version "uploadRecord", with only logging as the result. uploadTransRecord copies
 * its five arguments into the request params, attaches them to the request and executes it through
 * ApiRequest. The inline callback logs headers and status on failure, or the body on success.
 * Callers receive nothing back, so they cannot tell whether the upload succeeded.
 */
package com.iflytek.translatorapp.networkhandle.api;

import com.google.gson.Gson;
import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.base.ApiRequest;
import com.iflytek.translatorapp.networkhandle.request.UploadTransRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.UploadTransRecordResponse;

import java.util.Map;

public class UploadTransRecordApi {

    /**
     * A null response is skipped; anything else is logged through its toString.
     */
    public void logResponse(UploadTransRecordResponse uploadTransRecordResponse) {
        if (uploadTransRecordResponse == null) return;
        LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", uploadTransRecordResponse.toString());
    }

    /**
     * All five strings go into the params unchanged; null or empty values are neither checked nor
     * replaced here.
     */
    public void uploadTransRecord(String scene, String srcLang, String targetLang, String useLang, String userId) {
        UploadTransRecordRequest request = new UploadTransRecordRequest();
        UploadTransRecordRequest.Params params = new UploadTransRecordRequest.Params();

        try {
            params.scene = scene;
            params.srcLang = srcLang;
            params.targetLang = targetLang;
            params.useLang = useLang;
            params.userId = userId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.param = params;
        LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", "request_UploadImp:" + request.toString());
        ApiRequest<UploadTransRecordRequest> apiRequest = new ApiRequest<>();
        // "trans" plus version "uploadRecord" names the upload endpoint.
        apiRequest.setApiName("trans").setApiVersion("uploadRecord")
                .execute(request, new ApiCallback<UploadTransRecordResponse>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // On failure, every header of the failed response is logged, followed by
                        // the status code and error message.
                        LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", "onFailure");
                        ApiResponse apiResponse = e.getApiResponse();
                        Map<String, String> headers = apiResponse.getHeaders();
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", entry.getKey() + ": " + entry.getValue());
                        }
                        LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", "onFailure error code: " + e.getStatusCode() + "error message: " + e.getErrorMessage());

                    }

                    @Override
                    public void onSuccess(UploadTransRecordResponse uploadTransRecordResponse, ApiResponse apiResponse) {
                        LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", "onSuccess");
                        // A null body ends after a single log line. Otherwise the body appears
                        // twice in the log, as Gson JSON and through logResponse.
                        if (uploadTransRecordResponse == null) {
                            LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", "uploadTransRecordResponse  null  ");
                            return;
                        } else {
                            LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", "uploadTransRecordResponse from server: " + new Gson().toJson(uploadTransRecordResponse));
                        }
                        if (null != uploadTransRecordResponse) {
                            logResponse(uploadTransRecordResponse);
                        } else {
                            LogUtil.logInfo("IFLYTEK_Trans_UploadTransRecordRequest", "uploadTransRecordResponse onFailed:");
                        }
                    }
                });
    }
}
