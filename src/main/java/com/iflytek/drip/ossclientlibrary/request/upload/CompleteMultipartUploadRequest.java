/*
 * Finishes a multipart upload by POSTing an XML body built from the completed part entries, with
 * the uploadId in the query. The reply is parsed into an UploadCompletedEntity. On success the
 * signature params are attached to it before it is passed to the listener; every other outcome
 * ends in onFailed. Monitor logs tagged "CompleteMultipartUpload" use type 0 for success, 3 for a
 * bad or unsuccessful reply, and the transport type on failure.
 */
package com.iflytek.drip.ossclientlibrary.request.upload;

import android.text.TextUtils;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.callback.StringCallback;
import com.iflytek.drip.driphttpsdk.request.body.StringBody;
import com.iflytek.drip.driphttpsdk.response.Response;
import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.requestParams.CompletedUploadEntity;
import com.iflytek.drip.ossclientlibrary.requestParams.CompleteUploadXmlBuilder;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.response.CompleteUploadResponseParser;
import com.iflytek.drip.ossclientlibrary.response.UploadCompletedEntity;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;

import java.util.Map;

public class CompleteMultipartUploadRequest extends AbsRequest {
    private String uploadId;

    /**
     * The entries array is kept as passed and read only when actionRequest builds the XML body.
     */
    public CompleteMultipartUploadRequest(String uploadId, ISignatureParams signatureParams, IEndpointUrl endpointUrl, CompletedUploadEntity[] completedUploadEntities) {
        super(signatureParams, endpointUrl);
        this.uploadId = uploadId;
        this.completedUploadEntities = completedUploadEntities;
    }

    private CompletedUploadEntity[] completedUploadEntities;

    @Override
    protected void actionRequest(final String url) {
        // Without an uploadId there is nothing to complete, so it fails before building the body
        // or calling the network.
        if (TextUtils.isEmpty(uploadId)) {
            if (getRequestResultListener() != null) {
                getRequestResultListener().onFailed();
            }
            return;
        }

        // The XML is built from the array given at construction, once per actionRequest call.
        CompleteUploadXmlBuilder completeUploadXmlBuilder = new CompleteUploadXmlBuilder(completedUploadEntities);
        getLiteHttp(getTimeOut(), getTimeOut()).post()
                .url(url)
                .body(new StringBody(completeUploadXmlBuilder.build()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onFailure(SDKException e) {
                        DNSLog.logE(e);
                        //收集日志
                        collectMonitorLog("CompleteMultipartUpload",getLiteHttpRequestFailedType(e) + "",e.response);
                        if (getRequestResultListener() != null) {
                            getRequestResultListener().onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String result, Response<String> response) {
                        DNSLog.logD(result);
                        // Parsing and monitor logging happen only when a listener is set, so a
                        // reply that arrives with no listener is neither parsed nor logged.
                        if (getRequestResultListener() != null) {
                            CompleteUploadResponseParser responseParser = new CompleteUploadResponseParser(result);
                            UploadCompletedEntity uploadCompletedEntity = responseParser.parse();
                            if (uploadCompletedEntity != null && uploadCompletedEntity.isSuccess()) {
                                //收集日志
                                collectMonitorLog("CompleteMultipartUpload",0 + "", response);
                                // Attaches this request's signature params, such as pool and
                                // object, to the entity so the listener receives them together.
                                uploadCompletedEntity.setISignatureParams(getSignatureParams());
                                getRequestResultListener().onSuccess(uploadCompletedEntity);
                            } else {
                                //收集日志
                                collectMonitorLog("CompleteMultipartUpload", 3 + "",response);
                                // Reached both when parsing yields null and when the entity
                                // reports no success.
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
        return map;
    }

}
