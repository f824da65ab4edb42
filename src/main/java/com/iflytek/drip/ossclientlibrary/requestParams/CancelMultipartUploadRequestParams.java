/*
 * Holds the inputs that DripOssClientSDK.cancelUpload needs: the upload id, the local file path,
 * the signature parameters, the endpoint and the result listener. The constructor sets every field
 * once and the getters only read them back. No value is checked for null.
 */
package com.iflytek.drip.ossclientlibrary.requestParams;

import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.response.BaseEntity;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;

/**
 * Arguments of DripOssClientSDK.cancelUpload: the upload to abort and the local file it belongs to.
 */
public class CancelMultipartUploadRequestParams {

    /**
     * The id that initUpload gave the multipart upload to be aborted.
     */
    private String uploadId;

    private String filePath;

    private ISignatureParams signatureParams;

    /**
     * The endpoint the abort request goes to.
     */
    private IEndpointUrl serverUrl;

    /**
     * Receives the outcome of the abort as a BaseEntity.
     */
    private AbsRequest.OnRequestResultListener<BaseEntity> requestResultListener;

    public CancelMultipartUploadRequestParams(String uploadId, String filePath, ISignatureParams signatureParams,
                                              IEndpointUrl serverUrl,
                                              AbsRequest.OnRequestResultListener<BaseEntity> requestResultListener) {
        this.uploadId = uploadId;
        this.filePath = filePath;
        this.signatureParams = signatureParams;
        this.serverUrl = serverUrl;
        this.requestResultListener = requestResultListener;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public ISignatureParams getSignatureParams() {
        return signatureParams;
    }

    public IEndpointUrl getServerUrl() {
        return serverUrl;
    }

    public AbsRequest.OnRequestResultListener<BaseEntity> getRequestResultListener() {
        return requestResultListener;
    }
}
