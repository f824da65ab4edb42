/*
 * Sends a "trans"/"deleteRecord" request for one record through TransRequestManager.sendRequest.
 * The parameters are the caller's scene, record id and type, plus the user id stored in AppPrefs.
 * The outcome is only written to the log; nothing is returned to the caller and no local data is
 * changed.
 */
package com.iflytek.translatorapp.networkhandle.api;

import com.google.gson.Gson;
import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.request.DeleteRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.DeleteRecordResponse;
import com.iflytek.translatorapp.util.AppPrefs;

import java.util.Map;

public class DeleteRecordRequestHelper {
    String TAG = "IFLYTEK_Trans_DeleteRecordRequestImp";
    public void deleteRecord(String scene , String recordId , String type){
        // If no user id is stored this yields an empty string, and the request is still sent with
        // it.
        String userId = AppPrefs.ensureEditor().getString(AppConfig.userIdKey,"");
        DeleteRecordRequest deleteRecordRequest = new DeleteRecordRequest();
        deleteRecordRequest.param = new DeleteRecordRequest.Param(userId,recordId,type,scene);
        LogUtil.logInfo(TAG,"request:"+deleteRecordRequest);
        TransRequestManager.getInstance().sendRequest(deleteRecordRequest, "trans", "deleteRecord", new ApiCallback<DeleteRecordResponse>() {
            @Override
            public void onSuccess(DeleteRecordResponse data, ApiResponse response) {
                LogUtil.logInfo(TAG,"onSuccess");
                if (data == null) {
                    LogUtil.logInfo(TAG,"DeleteRecordResponse  null  ");
                } else {
                    Gson gson = new Gson();
                    LogUtil.logInfo(TAG,"getLanguages from server: "+gson.toJson(data));
                    LogUtil.logInfo(TAG,"DeleteRecordResponse:"+data.toString());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                LogUtil.logInfo(TAG,"onFailure");
                // On failure, every header of the gateway response is logged before the status
                // code and error message.
                for (Map.Entry<String, String> entry : e.getApiResponse().getHeaders().entrySet()) {
                    LogUtil.logInfo(TAG,entry.getKey() + ": " + entry.getValue());
                }
                LogUtil.logInfo(TAG,"onFailure error code: " + e.getStatusCode() + "error message: " + e.getErrorMessage());
            }
        });
    }
}
