/*
 * Runs a multipart upload of one local file. getParams settles the uploadId, taking it from the
 * constructor or else from getUploadIdByFilePath, stores it in a record file, and sends it as a
 * query parameter. actionRequest then hands the file to the shared OssUploadManager. During the
 * upload, the block callbacks in uploadRequestParams give each part request its partNumber,
 * Content-Length and Content-MD5. Upload events reach uploadTaskListener, which ignores events for
 * other paths. When the upload finishes it queries the parts stored under the uploadId, sends a
 * complete request with that list, and deletes the record only if that request succeeds.
 */
package com.iflytek.drip.ossclientlibrary.request.upload;

import android.text.TextUtils;

import com.iflytek.drip.dripsecuritysdk.Md5Util;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadStatus;
import com.iflytek.drip.filetransfersdk.upload.OnPostBodyCustomerListener;
import com.iflytek.drip.filetransfersdk.upload.OnUploadTaskListener;
import com.iflytek.drip.filetransfersdk.upload.UploadInfo;
import com.iflytek.drip.filetransfersdk.upload.UploadObserverInfo;
import com.iflytek.drip.filetransfersdk.upload.UploadRequestParams;
import com.iflytek.drip.ossclientlibrary.DripOssClient;
import com.iflytek.drip.ossclientlibrary.DripOssClientSDK;
import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.request.UploadRequest;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.response.BaseEntity;
import com.iflytek.drip.ossclientlibrary.response.BaseResponseParser;
import com.iflytek.drip.ossclientlibrary.response.MultiQueryEntity;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.drip.ossclientlibrary.utils.DNSLog;
import com.iflytek.drip.ossclientlibrary.utils.FileUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 分片上传请求
 */

public class MultipartUploadRequest extends UploadRequest {

    /**
     * May still be null after construction; getParams fills it from resumeUploadId, and the query
     * and complete requests both use it.
     */
    private String uploadId;

    private DripOssClient dripOssClient;

    /**
     * Used as the key for this task in OssUploadManager and to drop events that belong to other
     * files.
     */
    String filePath;
    /**
     * Holds the value getUploadIdByFilePath returned during the last getParams call; actionRequest
     * compares it with uploadId.
     */
    private String resumeUploadId;

    /**
     * OssUploadManager applies these params only when it creates the UploadManager for a path. A
     * later request for a path that is still mapped reuses the first request's params and
     * callbacks.
     */
    UploadRequestParams uploadRequestParams = new UploadRequestParams.Builder()
            .appendRequestMethod(2)
            .appendPostBodyCustomerListener(new OnPostBodyCustomerListener() {
                @Override
                public HashMap<String, String> appendCustomHeader(HashMap<String, String> headerMap, UploadInfo uploadInfo) {
                    return headerMap;
                }

                @Override
                public byte[] bodyCustom(byte[] buffer, UploadInfo uploadInfo, int blockIndex, Map<String, String> headers) {
                    // Headers are computed from this block's own buffer, so a shorter last block
                    // gets its real length and the MD5 of its own bytes.
                    headers.put("Content-Length", String.valueOf(buffer.length));
                    headers.put("Content-MD5", Md5Util.md5Encode(buffer));
                    return buffer;
                }

                @Override
                public void onStart(UploadInfo uploadInfo, int currentTask) {
                    // appendParams must run before getFinalUrl so the rebuilt URL carries this
                    // block's number; for example, currentTask 3 gives partNumber=3.
                    appendParams("partNumber", String.valueOf(currentTask));
                    uploadInfo.setUrl(getFinalUrl());
                }

                @Override
                public boolean isSuccess(String responseStr, UploadInfo uploadInfo) {
                    // A block passes only if the body is non-empty and parses to an entity whose
                    // isSuccess is true; an empty body or a null parse result fails it.
                    DNSLog.logD("上传返回包：" + responseStr);
                    if (TextUtils.isEmpty(responseStr)) {
                        return false;
                    }
                    BaseEntity baseEntity = new BaseResponseParser(responseStr).parse();
                    return baseEntity != null && baseEntity.isSuccess();
                }

                @Override
                public void onFinish(UploadInfo uploadInfo) {

                }

                @Override
                public void onResponse(UploadInfo uploadInfo, Map<String, String> headers) {

                }
            }).build();

    /**
     * OssUploadManager sends every file's events to every registered listener, so each callback
     * first checks the path.
     */
    OnUploadTaskListener uploadTaskListener = new OnUploadTaskListener() {
        @Override
        public void onStatusChanged(final UploadObserverInfo observerInfo) {
            //过滤不属于该请求的观察对象
            if (!observerInfo.getSpecifiedPath().equals(filePath)) {
                return;
            }

            // The task and listener are removed before completion so no further events for this
            // path reach this request. The caller's listener does not see this finish yet; it gets
            // the same observerInfo only after the complete request succeeds.
            if (observerInfo.getStatus() == DownloadStatus.STATUS_FINISHED) {
                DNSLog.logD("文件：" + observerInfo.getSpecifiedPath() + " >>上传成功！");
                OssUploadManager.getOssUploadManager().removeUpload(observerInfo.getSpecifiedPath(), uploadTaskListener);

                //1、获取已上传分片列表；2、请求接口上传完成分片；
                completedHandle(observerInfo);
            } else if (observerInfo.getStatus() == DownloadStatus.STATUS_ERROR) {
                // Stopping keeps the UploadManager mapped, so a later startUpload for this path
                // reuses it; the error is then forwarded.
                OssUploadManager.getOssUploadManager().stopUpload(observerInfo.getSpecifiedPath(), uploadTaskListener);
                if (getUploadTaskListener() == null) {
                    return;
                }
                getUploadTaskListener().onStatusChanged(observerInfo);
            } else {
                // Any other status is passed through unchanged.
                if (getUploadTaskListener() == null) {
                    return;
                }
                getUploadTaskListener().onStatusChanged(observerInfo);
            }
        }

        @Override
        public void onProgress(UploadObserverInfo observerInfo) {
            //过滤不属于该请求的观察对象
            if (!observerInfo.getSpecifiedPath().equals(filePath)) {
                return;
            }
            if (getUploadTaskListener() == null) {
                return;
            }
            getUploadTaskListener().onProgress(observerInfo);
        }

        @Override
        public void onAdded(UploadObserverInfo observerInfo) {
            //过滤不属于该请求的观察对象
            if (!observerInfo.getSpecifiedPath().equals(filePath)) {
                return;
            }
            if (getUploadTaskListener() == null) {
                return;
            }
            getUploadTaskListener().onAdded(observerInfo);
        }

        @Override
        public void onRemoved(UploadObserverInfo observerInfo) {
            //过滤不属于该请求的观察对象
            if (!observerInfo.getSpecifiedPath().equals(filePath)) {
                return;
            }
            if (getUploadTaskListener() == null) {
                return;
            }
            getUploadTaskListener().onRemoved(observerInfo);
        }
    };

    /**
     * With no uploadId given, getParams may recover one from the stored record.
     */
    public MultipartUploadRequest(String filePath, ISignatureParams signatureParams, IEndpointUrl endpointUrl, DripOssClientSDK dripOssClient) {
        this(null, filePath, signatureParams, endpointUrl, dripOssClient);
    }

    /**
     * @param uploadId        上传任务 id
     * @param filePath        文件路径
     * @param signatureParams 签名参数
     * @param endpointUrl     请求地址
     * @param dripOssClient   OSSClient
     */
    public MultipartUploadRequest(String uploadId, String filePath, ISignatureParams signatureParams, IEndpointUrl endpointUrl, DripOssClientSDK dripOssClient) {
        super(signatureParams, endpointUrl);
        this.uploadId = uploadId;
        this.filePath = filePath;
        this.dripOssClient = (DripOssClient) dripOssClient;
    }

    /**
     * 完成分片任务
     */
    final void completedHandle(final UploadObserverInfo observerInfo) {
        //接口请求获取已完成分片信息
        MultiQueryRequest multiQueryRequest = new MultiQueryRequest(uploadId, getSignatureParams(), getEndpointUrl());
        // Completion takes two requests: the parts query, then the complete call. If the query
        // fails, only onFailed is reported, and the upload task has already been removed.
        multiQueryRequest.setTimeOut(dripOssClient.getConfigTimeout());
        multiQueryRequest.setRequestResultListener(new AbsRequest.OnRequestResultListener() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                //完成分片任务上传
                invokeCompleteUploadInterface(observerInfo, (MultiQueryEntity) baseEntity);
            }

            @Override
            public void onFailed() {
                DNSLog.logD("获取已上传分片信息接口调用失败，分片任务上传失败，filePath: " + filePath);
                if (getRequestResultListener() != null) {
                    getRequestResultListener().onFailed();
                }
            }
        });
        multiQueryRequest.request();
    }

    /**
     * 调用完成分片上传
     */
    final void invokeCompleteUploadInterface(final UploadObserverInfo observerInfo, MultiQueryEntity multiQueryEntity) {
        // The part list comes from the server's query response rather than from anything tracked
        // locally.
        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(uploadId, getSignatureParams(), getEndpointUrl(), multiQueryEntity.getParts());
        completeMultipartUploadRequest.setTimeOut(dripOssClient.getConfigTimeout());
        completeMultipartUploadRequest.setRequestResultListener(new AbsRequest.OnRequestResultListener() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // On success the caller first gets the finished status, then the record is
                // deleted, then onSuccess fires.
                DNSLog.logD("分片任务上传完成，filePath: " + filePath);
                if (getUploadTaskListener() != null) {
                    getUploadTaskListener().onStatusChanged(observerInfo);
                }
                //上传成功后清除文件
                FileUtils2.deleteFile(getRecordPath(), FileUtils2.md5Sign(filePath, getSignatureParams().getPoolName(), getSignatureParams().getObject()));
                if (getRequestResultListener() != null) {
                    getRequestResultListener().onSuccess(baseEntity);
                }
            }

            @Override
            public void onFailed() {
                DNSLog.logD("分片上传完成接口调用失败，分片任务上传失败，filePath: " + filePath);
                if (getRequestResultListener() != null) {
                    getRequestResultListener().onFailed();
                }
            }
        });
        completeMultipartUploadRequest.request();
    }

    @Override
    protected void actionRequest(String finalUrl) {
        // If no uploadId was given or recovered, the request fails at once and no task starts.
        if (TextUtils.isEmpty(uploadId)) {
            if (getRequestResultListener() != null) {
                getRequestResultListener().onFailed();
            }
            return;
        }

        // The old task is discarded when the record path is empty or the recovered id differs from
        // the current one. For example, a record holding "A" with a caller passing "B" leads
        // startUpload to build a fresh UploadManager.
        if (TextUtils.isEmpty(getRecordPath()) || (!TextUtils.isEmpty(resumeUploadId)
                && !TextUtils.isEmpty(uploadId) && !resumeUploadId.equals(uploadId))) {
            DNSLog.logD("recordPath为空或者当次uploadID和上传uploadID不一致>>删除原有上传任务");
            OssUploadManager.getOssUploadManager().removeUpload(filePath, uploadTaskListener);
        }

        // If the path is still mapped, the existing manager is reused, which resumes that task.
        OssUploadManager.getOssUploadManager().startUpload(finalUrl, filePath, uploadRequestParams, uploadTaskListener);
    }

    @Override
    protected Map<String, String> getParams(Map<String, String> params) {
        super.getParams(params);
        String path = getRecordPath();
        // This is read before the write below, so it holds the previously stored id, not the one
        // about to be written.
        resumeUploadId = getUploadIdByFilePath(filePath);
        //检查新建或修改uploadId对应文件
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(uploadId)) {
            // Overwrites any earlier id stored under this file, pool and object key, but only when
            // both the record path and uploadId are set.
            FileUtils2.writeFile(path, FileUtils2.md5Sign(filePath, getSignatureParams().getPoolName(), getSignatureParams().getObject()), uploadId);
        }
        //initiate无 uploadId 时使用其他 uploadId
        if (TextUtils.isEmpty(uploadId) && !TextUtils.isEmpty(resumeUploadId)) {
            // For example, the constructor gets null and the record holds "X", so uploadId becomes
            // "X". It is not written back in this call because the write above has already been
            // skipped.
            uploadId = resumeUploadId;
        }
        // This can still be null when nothing was recorded; actionRequest then reports failure.
        params.put("uploadId", uploadId);
        return params;
    }

    /**
     * Returns the recovered id once getParams has run.
     */
    public String getUploadId() {
        return uploadId;
    }

    public void stop() {
        // Pauses the task and unregisters this listener; the manager stays mapped, so a later
        // start for this path resumes it.
        OssUploadManager.getOssUploadManager().stopUpload(filePath, uploadTaskListener);
    }
}
