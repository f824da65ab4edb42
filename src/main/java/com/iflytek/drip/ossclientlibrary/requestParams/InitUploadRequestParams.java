/*
 * Holds, fixed at construction, what an init-upload call needs: the signature parameters naming
 * the pool and object, the endpoint, an optional notify URL and the listener for the
 * InitUploadEntity reply.
 */
package com.iflytek.drip.ossclientlibrary.requestParams;

import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.response.InitUploadEntity;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;

/**
 * Arguments of DripOssClientSDK.initUpload. The notify URL may be null.
 */
public class InitUploadRequestParams {

    private ISignatureParams signatureParams;

    private IEndpointUrl serverUrl;

    /**
     * Stored exactly as given; a null value is kept as null and is not replaced by a default.
     */
    private String notifyUrl;

    /**
     * Receives the parsed InitUploadEntity, whose upload id is what MultipartUploadRequestParams
     * later takes.
     */
    private AbsRequest.OnRequestResultListener<InitUploadEntity> requestResultListener;

    /**
     * Nothing is checked or copied here; each argument is stored as passed.
     */
    public InitUploadRequestParams(ISignatureParams signatureParams, IEndpointUrl serverUrl, String notifyUrl,
                                   AbsRequest.OnRequestResultListener<InitUploadEntity> requestResultListener) {
        this.signatureParams = signatureParams;
        this.serverUrl = serverUrl;
        this.notifyUrl = notifyUrl;
        this.requestResultListener = requestResultListener;
    }

    public ISignatureParams getSignatureParams() {
        return signatureParams;
    }

    public IEndpointUrl getServerUrl() {
        return serverUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public AbsRequest.OnRequestResultListener<InitUploadEntity> getRequestResultListener() {
        return requestResultListener;
    }
}
