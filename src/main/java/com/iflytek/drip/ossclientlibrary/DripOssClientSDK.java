package com.iflytek.drip.ossclientlibrary;

import com.iflytek.drip.ossclientlibrary.request.upload.MultipartUploadRequest;
import com.iflytek.drip.ossclientlibrary.requestParams.CancelMultipartUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.requestParams.InitUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.requestParams.MultipartUploadRequestParams;

/**
 * The multipart upload operations of the OSS client: init gives an upload id, the parts go up under
 * it, and the upload can be stopped or aborted.
 */
public interface DripOssClientSDK {

    void initUpload(InitUploadRequestParams params);

    MultipartUploadRequest multipartUpload(MultipartUploadRequestParams params);

    void stopMultipartUpload(MultipartUploadRequest multipartUploadRequest);

    void cancelUpload(CancelMultipartUploadRequestParams params, MultipartUploadRequest multipartUploadRequest);
}
