/*
 * Queries collected records through the gateway API "trans" under version "getCollect", paging
 * from a record in a given direction, and only logs what comes back. queryCollectRecord fills a
 * Param with the five arguments, attaches it to the request and executes it through ApiRequest.
 * The inline callback logs headers and status on failure, or the body on success. The caller gets
 * no result, so the records are visible only in the log.
 */
package com.iflytek.translatorapp.networkhandle.api;

import com.google.gson.Gson;
import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.base.ApiRequest;
import com.iflytek.translatorapp.networkhandle.request.QueryCollectRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.QueryCollectRecordResponse;

import java.util.Map;

public class QueryCollectRecordApi {
    /**
     * Ignores null; otherwise writes the response's toString to the query tag.
     */
    public void logResponse(QueryCollectRecordResponse queryCollectRecordResponse) {
        if (queryCollectRecordResponse == null) return;
        LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", queryCollectRecordResponse.toString());
    }

    /**
     * recordId and direction are passed through unchecked, together with pageSize, as the paging
     * position and size; no range or null check is done here.
     */
    public void queryCollectRecord(String sid, String recordId, String direction, String userId, int pageSize) {
        QueryCollectRecordRequest request = new QueryCollectRecordRequest();
        QueryCollectRecordRequest.Param param = new QueryCollectRecordRequest.Param();

        try {
            param.sid = sid;
            param.recordId = recordId;
            param.direction = direction;
            param.userId = userId;
            param.pageSize = pageSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.param = param;
        LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", "request_QueryCollectRecord:" + request.toString());
        ApiRequest<QueryCollectRecordRequest> apiRequest = new ApiRequest<>();
        // "trans" with version "getCollect" selects the query endpoint on the gateway.
        apiRequest.setApiName("trans").setApiVersion("getCollect")
                .execute(request, new ApiCallback<QueryCollectRecordResponse>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Failure logging walks every header of the failed response, then writes
                        // the status code and error message.
                        LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", "onFailure");
                        ApiResponse apiResponse = e.getApiResponse();
                        Map<String, String> headers = apiResponse.getHeaders();
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", entry.getKey() + ": " + entry.getValue());
                        }
                        LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", "onFailure error code: " + e.getStatusCode() + "error message: " + e.getErrorMessage());

                    }

                    @Override
                    public void onSuccess(QueryCollectRecordResponse queryCollectRecordResponse, ApiResponse apiResponse) {
                        LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", "onSuccess");
                        // A null body stops after one log line. A non-null body is logged as Gson
                        // JSON and then again via logResponse.
                        if (queryCollectRecordResponse == null) {
                            LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", "queryCollectRecordResponse  null  ");
                            return;
                        } else {
                            LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", "queryCollectRecordResponse from server: " + new Gson().toJson(queryCollectRecordResponse));
                        }
                        if (null != queryCollectRecordResponse) {
                            logResponse(queryCollectRecordResponse);
                        } else {
                            LogUtil.logInfo("IFLYTEK_Trans_QueryCollectRecordRequest", "queryCollectRecordResponse onFailed:");
                        }
                    }
                });
    }
}
