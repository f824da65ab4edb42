/*
 * Bundles, with no setters, everything one multipart upload needs. It holds the upload id from an
 * earlier init, the local file, the signing and endpoint data that RequestUrl turns into
 * {endpoint}/pool/object, and the SDK instance. It also carries two listeners that report at
 * different levels: part progress and status, and the final completed-upload reply.
 */
package com.iflytek.drip.ossclientlibrary.requestParams;

import com.iflytek.drip.filetransfersdk.upload.OnUploadTaskListener;
import com.iflytek.drip.ossclientlibrary.DripOssClientSDK;
import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.response.UploadCompletedEntity;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;

/**
 * Arguments of DripOssClientSDK.multipartUpload. The upload id comes from initUpload; the result
 * listener hears the completed upload, the task listener the part upload's status and progress.
 */
public class MultipartUploadRequestParams {

    /**
     * Must come from a successful init reply for the same signature parameters, since the parts
     * are stored under this id.
     */
    private String uploadId;

    /**
     * Path of the local file whose bytes are uploaded in parts.
     */
    private String filePath;

    private ISignatureParams signatureParams;

    private IEndpointUrl serverUrl;

    private DripOssClientSDK dripOssClientSDK;

    /**
     * Receives per-part status and progress, not the final reply.
     */
    private OnUploadTaskListener uploadTaskListener;

    /**
     * Hears the UploadCompletedEntity once the server has joined the parts.
     */
    private AbsRequest.OnRequestResultListener<UploadCompletedEntity> requestResultListener;

    /**
     * No argument is checked; nulls are stored as given and only surface when a getter's value is
     * used.
     */
    public MultipartUploadRequestParams(String uploadId, String filePath, ISignatureParams signatureParams,
                                        IEndpointUrl serverUrl, DripOssClientSDK dripOssClientSDK,
                                        OnUploadTaskListener uploadTaskListener,
                                        AbsRequest.OnRequestResultListener<UploadCompletedEntity> requestResultListener) {
        this.uploadId = uploadId;
        this.filePath = filePath;
        this.signatureParams = signatureParams;
        this.serverUrl = serverUrl;
        this.dripOssClientSDK = dripOssClientSDK;
        this.uploadTaskListener = uploadTaskListener;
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

    public DripOssClientSDK getDripOssClientSDK() {
        return dripOssClientSDK;
    }

    public OnUploadTaskListener getUploadTaskListener() {
        return uploadTaskListener;
    }

    public AbsRequest.OnRequestResultListener<UploadCompletedEntity> getRequestResultListener() {
        return requestResultListener;
    }
}
