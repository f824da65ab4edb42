package com.iflytek.drip.ossclientlibrary.operation;

/**
 * Defines a set of operation names that would be called in log
 *
 */
public interface OssOperationNames {
    /**
     * 分块上传-初始化
     */
    String INIT_MULTIPART_UPLOAD = "InitMultipartUpload";
    /**
     * 分块上传-取消
     */
    String ABORT_MULTIPART_UPLOAD = "AbortMultipartUpload";
    /**
     * 分块上传-分块
     */
    String UPLOAD_PART = "UploadPart";
    /**
     * 分块上传-合并
     */
    String COMPLETE_MULTIPART_UPLOAD = "CompleteMultipartUpload";
    /**
     * 分块查询
     */
    String MULTI_QUERY = "multiquery";

}
