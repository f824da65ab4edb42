/*
 * Uploads a file through DripOssClient in two chained requests: initUpload yields an upload id,
 * and only when it succeeds does uploadParts start the multipart upload with that id, the same
 * signature params and the same endpoint. init(Context) must run first; until then startUploadFile
 * reports failure at once. The caller hears outcomes only through UploadCallback. A failure can
 * come from the init request, the part task's status or added state, or the completing request;
 * success comes only from the completing request.
 */
package com.iflytek.translatorapp.manager;

import android.content.Context;

import com.iflytek.drip.filetransfersdk.download.DownloadUtils;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadStatus;
import com.iflytek.drip.filetransfersdk.upload.OnUploadTaskListener;
import com.iflytek.drip.filetransfersdk.upload.UploadObserverInfo;
import com.iflytek.drip.ossclientlibrary.DripOssClient;
import com.iflytek.drip.ossclientlibrary.DripOssConfig;
import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.requestParams.InitUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.requestParams.MultipartUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.response.InitUploadEntity;
import com.iflytek.drip.ossclientlibrary.response.UploadCompletedEntity;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.translatorapp.config.HostSetting;

import java.io.File;

/**
 * Uploads the app's audio files to the OSS through the in-tree DripOssClient: init gives an upload
 * id, the file goes up in parts, and the completed object's URL is handed back. Each file is stored
 * in the pool under its own file name, so the URL ends with the name the app saves it under.
 */
public class DripOssManager {

    /**
     * The OSS endpoint, pool and access key are not in the tree: the host is an invented one and
     * the key pair is a placeholder, kept here in one place.
     */
    private static final String OSS_ENDPOINT = "http://oss.translator-app.example";
    private static final String POOL_NAME = "translator-audio";
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    /**
     * Volatile so the double-checked creation in getInstance hands a fully built object to other
     * threads.
     */
    private static volatile DripOssManager instance;

    private DripOssClient dripOssClient;

    /**
     * Built in init and shared by every init and multipart request, so all of them reach the same
     * address.
     */
    private IEndpointUrl endpointUrl;

    private DripOssManager() {
    }

    public static DripOssManager getInstance() {
        if (instance == null) {
            synchronized (DripOssManager.class) {
                if (instance == null) {
                    instance = new DripOssManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the client once; later calls keep the first client.
     */
    public synchronized void init(Context context) {
        // A second init, even with another Context, returns here and keeps the first client and
        // its record path.
        if (dripOssClient != null) {
            return;
        }
        // The endpoint is resolved once here, so changing HostSetting's property after init does
        // not move uploads.
        final String endpoint = HostSetting.url(OSS_ENDPOINT);
        endpointUrl = new IEndpointUrl() {
            @Override
            public String getEndpointUrl() {
                return endpoint;
            }
        };
        // At most five upload tasks in total, with the record path in the app's private files
        // directory.
        DripOssConfig config = new DripOssConfig.Builder()
                .appendMaxUploadTotalTaskNumber(5)
                .appendRecordPath(new File(context.getFilesDir(), "oss_record").getAbsolutePath())
                .appendLogTag("DripOssManager")
                .build();
        dripOssClient = new DripOssClient(context, config);
    }

    /**
     * Uploads one file; the callback hears the object's URL or why it failed, once.
     */
    public void startUploadFile(final String filePath, final UploadCallback callback) {
        if (dripOssClient == null) {
            callback.onUploadFailed(filePath, "DripOssManager not initialised");
            return;
        }
        // The object key is the bare file name, so two paths that share a name map to one object.
        final ISignatureParams signatureParams = createSignatureParams(new File(filePath).getName());
        dripOssClient.initUpload(new InitUploadRequestParams(signatureParams, endpointUrl, null,
                new AbsRequest.OnRequestResultListener<InitUploadEntity>() {
                    @Override
                    public void onSuccess(InitUploadEntity entity) {
                        // The same signature params go on to the multipart step, so the parts and
                        // the completion use the object key and pool set here.
                        uploadParts(entity.getUploadId(), filePath, signatureParams, callback);
                    }

                    @Override
                    public void onFailed() {
                        callback.onUploadFailed(filePath, "init upload failed");
                    }
                }));
    }

    private void uploadParts(final String uploadId, final String filePath, ISignatureParams signatureParams,
                             final UploadCallback callback) {
        OnUploadTaskListener taskListener = new OnUploadTaskListener() {
            @Override
            public void onStatusChanged(UploadObserverInfo observerInfo) {
                // Only the error status is acted on here; success is reported by the completing
                // request's listener below.
                if (observerInfo.getStatus() == DownloadStatus.STATUS_ERROR) {
                    callback.onUploadFailed(filePath, "upload part failed, error " + observerInfo.getErrorCode());
                }
            }

            @Override
            public void onProgress(UploadObserverInfo observerInfo) {
            }

            @Override
            public void onAdded(UploadObserverInfo observerInfo) {
                // Codes that DownloadUtils counts as recoverable are not reported here; the
                // outcome then comes from later status changes or the completing request.
                int errorCode = observerInfo.getErrorCode();
                // no network or no storage: the task is added but never started
                if (!DownloadUtils.isRecoverableError(errorCode)) {
                    callback.onUploadFailed(filePath, "upload not started, error " + errorCode);
                }
            }

            @Override
            public void onRemoved(UploadObserverInfo observerInfo) {
            }
        };
        // Two listeners: taskListener follows the part task and can only report failure, while the
        // result listener reports the final URL or a failed completion.
        dripOssClient.multipartUpload(new MultipartUploadRequestParams(uploadId, filePath, signatureParams,
                endpointUrl, dripOssClient, taskListener,
                new AbsRequest.OnRequestResultListener<UploadCompletedEntity>() {
                    @Override
                    public void onSuccess(UploadCompletedEntity entity) {
                        // The URL comes from the completion answer, not built locally from
                        // endpoint, pool and name.
                        callback.onUploadSuccess(filePath, entity.getUrl());
                    }

                    @Override
                    public void onFailed() {
                        callback.onUploadFailed(filePath, "complete upload failed");
                    }
                }));
    }

    /**
     * New params for each upload: the key pair and pool are fixed, and only the object name
     * differs.
     */
    private static ISignatureParams createSignatureParams(final String object) {
        return new ISignatureParams() {
            @Override
            public String getAccessKeyId() {
                return ACCESS_KEY_ID;
            }

            @Override
            public String getAccessKeySecret() {
                return ACCESS_KEY_SECRET;
            }

            @Override
            public String getPoolName() {
                return POOL_NAME;
            }

            @Override
            public String getObject() {
                return object;
            }
        };
    }

    /**
     * Both methods carry the local file path, so one callback can serve several uploads.
     */
    public interface UploadCallback {
        void onUploadSuccess(String filePath, String remoteUrl);

        void onUploadFailed(String filePath, String errorMsg);
    }
}
