/*
 * Starts a multipart upload with a bodiless POST whose query carries the "uploads" flag and, if
 * given, a notifyUrl. The reply is parsed into an InitUploadEntity, which is passed to the
 * listener on success. Otherwise the listener gets onFailed. Monitor logs tagged
 * "InitMultipartUpload" use type 0 for success, 3 for a bad or unsuccessful reply, and the
 * transport type on failure.
 */
package com.iflytek.drip.ossclientlibrary.request.upload;

import android.text.TextUtils;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.callback.StringCallback;
import com.iflytek.drip.driphttpsdk.response.Response;
import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.response.InitUploadEntity;
import com.iflytek.drip.ossclientlibrary.response.InitUploadResponseParser;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;

import java.util.Map;

public class InitUploadRequest extends AbsRequest {

    private String notifyUrl;

    public InitUploadRequest(ISignatureParams signatureParams, IEndpointUrl endpointUrl) {
        // A null notifyUrl leaves the notifyUrl parameter out of the query.
        this(signatureParams, endpointUrl, null);
    }

    public InitUploadRequest(ISignatureParams signatureParams, IEndpointUrl endpointUrl, String notifyUrl) {
        super(signatureParams, endpointUrl);
        this.notifyUrl = notifyUrl;
    }

    @Override
    protected void actionRequest(final String url) {
        // Unlike the other upload requests there is no uploadId check, since this call starts the
        // upload.
        getLiteHttp(getTimeOut(), getTimeOut()).post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onFailure(SDKException e) {
                        DNSLog.logE(e);
                        //收集日志
                        collectMonitorLog("InitMultipartUpload",getLiteHttpRequestFailedType(e) + "",e.response);
                        if (getRequestResultListener() != null) {
                            getRequestResultListener().onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String result, Response<String> response) {
                        DNSLog.logD(result);
                        // The reply is parsed even without a listener, but logging and callbacks
                        // happen only when one is set.
                        InitUploadResponseParser responseParser = new InitUploadResponseParser(result);
                        InitUploadEntity uploadEntity = responseParser.parse();
                        if (getRequestResultListener() != null) {
                            if (uploadEntity != null && uploadEntity.isSuccess()) {
                                //收集日志
                                collectMonitorLog("InitMultipartUpload",0+"",response);
                                getRequestResultListener().onSuccess(uploadEntity);
                            } else {
                                //收集日志
                                collectMonitorLog("InitMultipartUpload",3+"",response);
                                getRequestResultListener().onFailed();
                            }
                        }
                    }
                });

    }

    @Override
    protected Map<String, String> getParams(Map<String, String> map) {
        super.getParams(map);
        // The empty value makes getBusinessParams write a bare "uploads" key with no '='.
        map.put("uploads", "");
        // A null or empty notifyUrl is skipped rather than sent as a bare key.
        if (!TextUtils.isEmpty(notifyUrl)) {
            map.put("notifyUrl", notifyUrl);
        }
        return map;
    }

}
