/*
 * Handles the reply to the /time request started by RequestTask.adjustTime. On success it records
 * the offset between server time and device uptime on the owning ApiClient; on success or failure
 * it then sends the waiting request.
 */
package com.iflytek.drip.apigateway;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.drip.apigateway.log.ApiLog;
import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.callback.StringCallback;
import com.iflytek.drip.driphttpsdk.response.Response;

/**
 * 时间校准回调函数，处理返回的结果
 */
class TimeAdjustCallback extends StringCallback {

    final ApiClient.RequestTask adjustTask;

    TimeAdjustCallback(ApiClient.RequestTask task){
        this.adjustTask = task;
    }

    @Override
    public void onSuccess(String result, Response<String> response) {
        handleTimeResponse(result, response);
    }

    public void handleTimeResponse(String time, Response<String> response){
        ApiLog.debug("adjust time success! server time : " + time);
        // The flag is set before parsing, so an empty reply still marks adjustment as done but
        // keeps the offset, while a non-numeric reply makes parseLong throw before the request is
        // sent.
        adjustTask.apiClient.timeAdjusted = true;
        if(!TextUtils.isEmpty(time)){
            long serverTime = Long.parseLong(time);
            long deviceTime = SystemClock.elapsedRealtime();
            adjustTask.apiClient.timeOffset = serverTime - deviceTime;
        }
        adjustTask.sendRequest();
    }

    @Override
    public void onFailure(SDKException exception) {
        ApiLog.debug("adjust time fail!");
        // timeAdjusted stays false here, so the next task with adjustment enabled asks for the
        // time again.
        adjustTask.sendRequest();
    }
}
