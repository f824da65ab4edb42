/*
 * Sends one collect-record operation to the gateway API "trans" under version "collectRecord" and
 * only logs the outcome. operateCollectRecord fills the request params, attaches them to the
 * request and executes it through ApiRequest with an inline callback. On failure the callback logs
 * the response headers and the status; on success it logs the body. Nothing is returned to the
 * caller, so results show up only in the log under this class's tag.
 */
package com.iflytek.translatorapp.networkhandle.api;

import com.google.gson.Gson;
import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.base.ApiRequest;
import com.iflytek.translatorapp.networkhandle.request.OperateCollectRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.OperateCollectRecordResponse;

import java.util.Map;

public class OperateCollectRecordApi {
    /**
     * Skips a null response; otherwise logs the response's own toString.
     */
    public void logResponse(OperateCollectRecordResponse collectRecordResponse) {
        if (collectRecordResponse == null) return;
        LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", collectRecordResponse.toString());
    }

    public void operateCollectRecord(String sid, String recordId, String optType, String userId) {
        OperateCollectRecordRequest request = new OperateCollectRecordRequest();
        // The constructor already receives all four values, and the try block assigns the same
        // values again, so both give identical params.
        OperateCollectRecordRequest.Params params = new OperateCollectRecordRequest.Params(sid, recordId, optType, userId);

        try {
            params.sid = sid;
            params.recordId = recordId;
            params.optType = optType;
            params.userId = userId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.param = params;
        LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", "request_CollectRecord:" + request.toString());
        ApiRequest<OperateCollectRecordRequest> apiRequest = new ApiRequest<>();
        // The API name "trans" and version "collectRecord" together select the gateway endpoint.
        apiRequest.setApiName("trans").setApiVersion("collectRecord")
                .execute(request, new ApiCallback<OperateCollectRecordResponse>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Logs every header of the failed response, then the status code and error
                        // message.
                        LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", "onFailure");
                        ApiResponse apiResponse = e.getApiResponse();
                        Map<String, String> headers = apiResponse.getHeaders();
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", entry.getKey() + ": " + entry.getValue());
                        }
                        LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", "onFailure error code: " + e.getStatusCode() + "error message: " + e.getErrorMessage());

                    }

                    @Override
                    public void onSuccess(OperateCollectRecordResponse collectRecordResponse, ApiResponse apiResponse) {
                        LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", "onSuccess");
                        // A null body ends after one log line. Any other body is logged twice:
                        // once as Gson JSON and once through logResponse.
                        if (collectRecordResponse == null) {
                            LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", "collectRecordResponse  null  ");
                            return;
                        } else {
                            LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", "collectRecordResponse from server: " + new Gson().toJson(collectRecordResponse));
                        }
                        if (null != collectRecordResponse) {
                            logResponse(collectRecordResponse);
                        } else {
                            LogUtil.logInfo("IFLYTEK_Trans_CollectRecordRequest", "collectRecordResponse onFailed:");
                        }
                    }
                });
    }
}
