/*
 * Routes network results for a version-check request back to that request's end listener as a
 * BaseResponse. Both callbacks do nothing when the request has no command type or the callback
 * gets no request. A matching error is reported as an unsuccessful response. A reply is parsed
 * only when its command matches, and the request then turns it into the response.
 */
package com.iflytek.assistsdk.request;

import com.iflytek.assistsdk.entity.pb.nano.CommonProtos;
import com.iflytek.assistsdk.network.http.BaseRequest;
import com.iflytek.assistsdk.network.http.ResponseListener;
import com.iflytek.assistsdk.upload.BaseResponse;

class VersionCheckResponseListener implements ResponseListener {
    final VersionCheckRequest request;

    VersionCheckResponseListener(VersionCheckRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(BaseRequest req, int errorCode) {
        // Without a command type or a request object there is nothing to match against, so the end
        // listener is not called.
        if (request.cmdType == null || req == null)
            return;
        if (request.cmdType.equals(req.getCmd())) {
            if (request.requestEndListener != null) {
                request.requestEndListener.onResponse(request, new BaseResponse(false, null, null));
            }
        }
    }

    @Override
    public void onResponse(BaseRequest req, byte[] response) {
        if (request.cmdType == null || req == null)
            return;
        CommonProtos.CommonResponse commonResponse = null;
        if (request.cmdType.equals(req.getCmd())) {
            commonResponse = request.parseResponse(response);
        }
        // This runs for every non-null reply. When the command did not match, commonResponse is
        // still null and getResponse receives that null.
        BaseResponse baseResponse = request.getResponse(req.getCmd(),
                commonResponse, null);
        if (request.requestEndListener != null) {
            request.requestEndListener.onResponse(request, baseResponse);
        }
    }
}
