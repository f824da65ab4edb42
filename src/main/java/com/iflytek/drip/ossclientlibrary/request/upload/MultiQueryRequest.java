/*
 * Queries the state of a multipart upload by POSTing, without a body, a URL whose query carries
 * the uploadId and action=multiquery. The reply is parsed into a MultiQueryEntity, which is passed
 * to the listener on success. A missing uploadId, a transport error or an unsuccessful reply ends
 * in onFailed. Monitor logs tagged "multiquery" use type 0 for success, 3 for a bad reply, and the
 * transport type on failure.
 */
package com.iflytek.drip.ossclientlibrary.request.upload;

import android.text.TextUtils;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.callback.StringCallback;
import com.iflytek.drip.driphttpsdk.response.Response;
import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.response.MultiQueryEntity;
import com.iflytek.drip.ossclientlibrary.response.MultiQueryResponseParser;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;

import java.util.Map;

public class MultiQueryRequest extends AbsRequest {

    private String uploadId;

    public MultiQueryRequest(String uploadId, ISignatureParams signatureParams, IEndpointUrl endpointUrl) {
        super(signatureParams, endpointUrl);
        this.uploadId = uploadId;
    }

    @Override
    protected void actionRequest(String url) {
        // A missing uploadId fails at once with no network call, and no monitor log is written.
        if (TextUtils.isEmpty(uploadId)) {
            if (getRequestResultListener() != null) {
                getRequestResultListener().onFailed();
            }
            return;
        }

        // The connect and read timeouts both come from getTimeOut(), which is 0 unless set.
        getLiteHttp(getTimeOut(), getTimeOut()).post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onFailure(SDKException e) {
                        DNSLog.logE(e);
                        collectMonitorLog("multiquery",getLiteHttpRequestFailedType(e) + "",e.response);
                        if (getRequestResultListener() != null) {
                            getRequestResultListener().onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String result, Response<String> response) {
                        DNSLog.logD(result);
                        MultiQueryResponseParser responseParser = new MultiQueryResponseParser(result);
                        MultiQueryEntity multiQueryEntity = responseParser.parse();
                        // As in the complete request, logging and callbacks run only when a
                        // listener is set; without one the parsed result is dropped.
                        if (getRequestResultListener() != null) {
                            if (multiQueryEntity != null && multiQueryEntity.isSuccess()) {
                                collectMonitorLog("multiquery", 0 + "", response);
                                getRequestResultListener().onSuccess(multiQueryEntity);
                            } else {
                                collectMonitorLog("multiquery", 3 + "", response);
                                getRequestResultListener().onFailed();
                            }
                        }
                    }
                });
    }

    @Override
    protected Map<String, String> getParams(Map<String, String> map) {
        super.getParams(map);
        map.put("uploadId", uploadId);
        // The action key tells this POST apart from the others in the package, which also send an
        // uploadId to the same kind of URL.
        map.put("action", "multiquery");
        return map;
    }
}
