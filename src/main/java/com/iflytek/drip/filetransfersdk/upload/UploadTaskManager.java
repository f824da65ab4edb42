/*
 * Runs upload tasks through the shared download-style task manager by overriding its hooks. Each
 * hook casts the common info or observer objects to UploadInfo or UploadObserverInfo and forwards
 * to an upload-specific method. Tasks are identified by their local file path, which serves as
 * both map key and database key. Many download hooks, such as file name, mime type and temp path,
 * do nothing or return fixed values. createUploadRequest builds the HTTP upload task and applies
 * any stored request params, and start hands the UploadInfo to it.
 */
package com.iflytek.drip.filetransfersdk.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.drip.filetransfersdk.download.CommonNotification;
import com.iflytek.drip.filetransfersdk.download.CommonObserverInfo;
import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;
import com.iflytek.drip.filetransfersdk.download.impl.CommonItem;
import com.iflytek.drip.filetransfersdk.download.impl.CommonObjectCache;
import com.iflytek.drip.filetransfersdk.download.impl.CommonTaskManager;
import com.iflytek.drip.filetransfersdk.http.factory.HttpTaskFactory;
import com.iflytek.drip.filetransfersdk.http.common.CommonHttpTask;
import com.iflytek.drip.filetransfersdk.http.common.HttpTaskConfig;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;
import com.iflytek.drip.filetransfersdk.notification.NotificationConfig;

import java.io.File;

/**
 * @Description: 上传实现类
 */

public class UploadTaskManager extends CommonTaskManager implements UploadManager {


    public UploadTaskManager(Context context,NotificationConfig notificationConfig){
        // Without request params, createUploadRequest keeps the factory's settings and sets no
        // body listener.
        this(context,null,notificationConfig);
    }
    /**
     * 构造函数
     */
    public UploadTaskManager(Context context,UploadRequestParams uploadRequestParams, NotificationConfig notificationConfig) {
        // Supplies the upload item, observer, info and DAO classes to the base manager.
        super(context, notificationConfig, CommonItem.class, UploadObserverInfo.class, UploadInfo.class, UploadInfoDao.class);
        // Read by createUploadRequest for every new HTTP task.
        this.uploadRequestParams = uploadRequestParams;
    }


    @Override
    public void startUpload(String title, String URI, String filename, String specifiedPath, int retryCount) {
        // Uploads reuse the base manager's start routine unchanged.
        startDownload(title, URI, filename, specifiedPath, retryCount);
    }

    @Override
    public void startUpload(String title, String URI, String filename, String specifiedPath, Bundle extraBundle, int retryCount) {
        // Unlike the overload above, this one forwards the extra bundle along with the retry
        // count.
        startDownload(1, title, URI, filename, specifiedPath, null, extraBundle, retryCount);
    }



    @Override
    protected void setUploadStatusInfo(CommonObserverInfo desObserverInfo, CommonInfo uploadInfo) {
        // Uses copyUploadStatus, which copies only progress, size, path and status into the
        // observer.
        copyUploadStatus((UploadObserverInfo) desObserverInfo, (UploadInfo) uploadInfo);
    }

    @Override
    protected CommonHttpTask createCommonHttpRequest(long fileSize, int requestMethod, HttpTaskConfig httpUploadConfig) {
        return createUploadRequest(fileSize, requestMethod, httpUploadConfig);
    }

    @Override
    protected CommonNotification createCommonNotification(Context context, NotificationConfig notificationConfig) {
        // The notification comes from the shared creator rather than being built here.
        return createUploadNotification2(context, notificationConfig);
    }

    @Override
    protected void setTotalSize(CommonInfo info, long totalSize) {
        setUploadTotalSize((UploadInfo) info, totalSize);
    }

    @Override
    protected CommonObserverInfo createForInstallFinished(CommonObserverInfo info) {
        // createUploadObserverInfo returns null, so this hook gives null for uploads.
        return createUploadObserverInfo((UploadObserverInfo) info);
    }

    @Override
    protected String getMapKey(CommonObserverInfo info) {
        // The specified path, not the URL, keys upload tasks; a null info gives a null key.
        return getSpecifiedPath((UploadObserverInfo) info);
    }

    @Override
    protected String getMapKey(CommonInfo info) {
        return getSpecifiedPath((UploadInfo) info);
    }

    @Override
    protected String getDownloadFilePath(CommonInfo info) {
        // Always the fixed text "upload", whatever the info.
        return getUploadFilePath((UploadInfo) info);
    }

    @Override
    protected String getDownloadMimeType(CommonInfo info) {
        return getMimeType((UploadInfo) info);
    }


    @Override
    protected void setObserverInfoFromTempInfo(CommonObserverInfo observerInfo, CommonObserverInfo commonObserverTempInfo) {
        setObserverSpecifiedPath((UploadObserverInfo) observerInfo, (UploadObserverInfo) commonObserverTempInfo);
    }

    @Override
    protected boolean checkInsertTaskInvalideCondition(CommonInfo info) {
        // Delegates to isTaskInvalid, which rejects a task that lacks its URL, its path or its
        // file.
        return isTaskInvalid((UploadInfo) info);
    }

    @Override
    protected String getDownloadETag(CommonInfo observerInfo) {
        // Returns the info's stored ETag, which UploadBodyRequest.getHeaders sends as If-Match on
        // resumed uploads.
        return getETag((UploadInfo) observerInfo);
    }

    @Override
    protected CommonObjectCache createCommonObjectCache(Context context) {
        return createUploadCache(context);
    }

    @Override
    protected void setDownloadETag(CommonInfo info, String eTag) {
        // Upload tasks ignore ETag, file name, mime type and file path updates from the base
        // manager, because these setters are empty.
        setETag((UploadInfo) info, eTag);
    }

    @Override
    protected void setDownloadFileName(CommonInfo info, String fileName) {
        setFileName((UploadInfo) info, fileName);
    }

    @Override
    protected void setDownloadMimeType(CommonObserverInfo info, String mimeType) {
        setMimeType((UploadObserverInfo) info, mimeType);
    }

    @Override
    protected void setDownloadMimeType(CommonInfo info, String mimeType) {
        setMimeType((UploadInfo) info, mimeType);
    }

    @Override
    protected void setDownloadFilePath(CommonObserverInfo observerInfo, String filePath) {
        setFilePath((UploadObserverInfo) observerInfo, filePath);
    }

    @Override
    protected void setDownloadFilePath(CommonInfo info, String filePath) {
        setFilePath((UploadInfo) info, filePath);
    }

    @Override
    protected String getDownloadTempFilePath(CommonInfo observerInfo) {
        return getTempFilePath((UploadInfo) observerInfo);
    }

    @Override
    protected void setDownloadFilePath(CommonObserverInfo desInfo, CommonInfo srcInfo) {
        setFilePath((UploadObserverInfo) desInfo, (UploadInfo) srcInfo);
    }

    @Override
    protected void setDownloadETagInNull(CommonInfo info) {
        clearETag((UploadInfo) info);
    }


    @Override
    protected void setMapKey(CommonObserverInfo info, CommonInfo item) {
        setSpecifiedPath((UploadObserverInfo) info, (UploadInfo) item);
    }

    @Override
    protected void setMapKey(CommonObserverInfo info, String stringItem) {
        setSpecifiedPath((UploadObserverInfo) info, stringItem);
    }

    @Override
    protected void setMapKey(CommonInfo info, String stringItem) {
        setSpecifiedPath((UploadInfo) info, stringItem);

    }

    @Override
    protected void start(CommonHttpTask commonHttpRequest, CommonInfo info) {
        startTask((UploadConfig) commonHttpRequest, (UploadInfo) info);
    }

    @Override
    protected void initUploadInfo(CommonInfo uploadInfo) {
        // The base manager's init hook resets progress through resetUploadInfo.
        resetUploadInfo((UploadInfo) uploadInfo);
    }

    /**
     * Restarts progress at zero: current bytes, real upload size and chunk counter. When the path
     * names an existing regular file, total bytes and modification time are refreshed from it, so
     * a later isFileBeModified check compares against the file as it is now. With no such file,
     * they keep their old values.
     */
    protected void resetUploadInfo(UploadInfo uploadInfo) {
        if (uploadInfo != null) {
            uploadInfo.setCurrentBytes(0);
            uploadInfo.setRealUploadSize(0);
            uploadInfo.setUploadNumber(0);
            String specifiedPath = uploadInfo.getSpecifiedPath();
            if (!TextUtils.isEmpty(specifiedPath)) {
                File file = new File(specifiedPath);
                if (file.exists() && file.isFile()) {
                    // For example, a 3,000,000-byte file sets total bytes to 3,000,000; a
                    // directory at the path is skipped by the isFile check.
                    uploadInfo.setTotleBytes(file.length());
                    uploadInfo.setFileModifyTime(file.lastModified());
                }
            }
        }
    }

    /**
     * A null info gives a null ETag.
     */
    protected String getETag(UploadInfo info) {
        if (info != null) {
            return info.getETag();
        }
        return null;
    }

    protected void setETag(UploadInfo info, String eTag) {
    }

    protected void setFileName(UploadInfo info, String fileName) {
    }

    protected String getUploadFilePath(UploadInfo observerInfo) {
        return "upload";
    }

    protected String getMimeType(UploadInfo observerInfo) {
        return null;
    }

    protected String getTempFilePath(UploadInfo observerInfo) {
        // Uploads report no temp path.
        return null;
    }

    protected void setFilePath(UploadObserverInfo info, String filePath) {
    }

    protected void setFilePath(UploadInfo info, String filePath) {
    }

    protected void setMimeType(UploadObserverInfo info, String mimeType) {
    }

    protected void setMimeType(UploadInfo info, String mimeType) {
    }

    protected void setFilePath(UploadObserverInfo info, UploadInfo uploadInfo) {
    }

    protected boolean isTaskInvalid(UploadInfo info) {
        // Invalid when the URL or path is empty or nothing exists at the path; a directory exists
        // and so passes this check.
        if (TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getSpecifiedPath()) || !new File(info.getSpecifiedPath()).exists()) {

            return true;
        }
        return false;
    }

    protected void clearETag(UploadInfo info) {
    }

    protected void setUploadTotalSize(UploadInfo info, long totalSize) {
    }

    /**
     * Does nothing for a null info, as do the other path setters below.
     */
    protected void setSpecifiedPath(UploadInfo info, String specifiedPath) {
        if (info != null) {
            info.setSpecifiedPath(specifiedPath);
        }
    }

    protected void setSpecifiedPath(UploadObserverInfo observerInfo, UploadInfo uploadInfo) {
        if (observerInfo != null && uploadInfo != null) {
            observerInfo.setSpecifiedPath(uploadInfo.getSpecifiedPath());
        }
    }

    protected void setSpecifiedPath(UploadObserverInfo observerInfo, String specifiedPath) {
        if (observerInfo != null) {
            observerInfo.setSpecifiedPath(specifiedPath);
        }
    }

    protected void setObserverSpecifiedPath(UploadObserverInfo info, UploadObserverInfo observerTempInfo) {

    }

    protected String getSpecifiedPath(UploadInfo info) {
        if (info != null) {
            return info.getSpecifiedPath();
        }
        return null;
    }

    protected String getSpecifiedPath(UploadObserverInfo info) {
        if (info != null) {
            return info.getSpecifiedPath();
        }
        return null;
    }

    /**
     * Both arguments must be non-null, as they are dereferenced without checks.
     */
    protected void copyUploadStatus(UploadObserverInfo desObserverInfo, UploadInfo uploadInfo) {
        desObserverInfo.setCurrentBytes(uploadInfo.getCurrentBytes());
        desObserverInfo.setTotleBytes(uploadInfo.getTotleBytes());
        desObserverInfo.setSpecifiedPath(uploadInfo.getSpecifiedPath());
        desObserverInfo.setStatus(uploadInfo.getStatus());
    }

    protected IUploadNotification createUploadNotification2(Context context, NotificationConfig notificationConfig) {
        // Obtained from the shared DownloadMgrCreator instance.
        return DownloadMgrCreator.instance().createUploadNotification(context, notificationConfig);
    }

    protected UploadObserverInfo createUploadObserverInfo(UploadObserverInfo observerInfo) {
        return null;
    }

    protected UploadConfig createUploadRequest(long fileSize, int requestMethod, HttpTaskConfig extraBundle) {
        // The third factory argument is null, so the passed HttpTaskConfig is not used. The result
        // is cast to HttpUploadImpl, which provides the listener and method setters called below.
        HttpUploadImpl config = (HttpUploadImpl) HttpTaskFactory.createUploadTask(fileSize, requestMethod, null);
        if (uploadRequestParams != null) {
            if (uploadRequestParams.getPostBodyCustomerListener() != null) {
                // Set only when the params supply a listener.
                config.setPostBodyCustomerListener(uploadRequestParams.getPostBodyCustomerListener());
            }
            // When params are present, their method replaces the requestMethod given to the
            // factory, even if the two differ.
            config.setRequestMethod(uploadRequestParams.getRequestMethod());
        }

        return config;
    }

    protected UploadCache createUploadCache(Context context) {
        return new UploadCache(context);
    }

    protected void startTask(UploadConfig request, UploadInfo info) {
        // Starting is left entirely to the upload task's own start.
        request.start(info);
    }

}
