/*
 * Adapts the generic task manager to HTTP downloads. Each abstract hook of the base class casts
 * its CommonInfo, CommonObserverInfo or CommonHttpTask arguments to the download types and
 * forwards to a protected helper here, so a subclass changes behaviour by overriding the typed
 * helper; any other subtype throws ClassCastException. Tasks are keyed by URL, and HTTP tasks come
 * from HttpTaskFactory with the optional customer listener attached. The notification and the
 * disk-backed cache come from DownloadMgrCreator and DownloadTaskCache.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.drip.filetransfersdk.download.CommonNotification;
import com.iflytek.drip.filetransfersdk.download.CommonObserverInfo;
import com.iflytek.drip.filetransfersdk.download.DownloadObserverInfo;
import com.iflytek.drip.filetransfersdk.download.IDownloadNotification;
import com.iflytek.drip.filetransfersdk.download.OnDownloadCustomerListener;
import com.iflytek.drip.filetransfersdk.download.interfaces.DownloadManager;
import com.iflytek.drip.filetransfersdk.http.download.HttpDownloadTask;
import com.iflytek.drip.filetransfersdk.http.factory.HttpTaskFactory;
import com.iflytek.drip.filetransfersdk.http.common.CommonHttpTask;
import com.iflytek.drip.filetransfersdk.http.common.DownloadHttpTask;
import com.iflytek.drip.filetransfersdk.http.common.HttpTaskConfig;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;
import com.iflytek.drip.filetransfersdk.notification.NotificationConfig;

/**
 * 下载任务管理类。
 */
public class DownloadTaskManager extends CommonTaskManager implements DownloadManager {

    /**
     * 设置到每个下载请求上的客户监听。
     */
    private OnDownloadCustomerListener customerListener;

    /**
     * Passes a null listener, so the tasks this manager creates get no customer listener.
     */
    public DownloadTaskManager(Context context, NotificationConfig config) {
        this(context, null, config);
    }

    public DownloadTaskManager(Context context, OnDownloadCustomerListener customerListener,
                               NotificationConfig notifyCustomerConfig) {
        // Gives the base class the item, observer-info, task-info and DAO classes, so it stores
        // DownloadInfo rows through DownloadInfoDao.
        super(context, notifyCustomerConfig, CommonItem.class, DownloadObserverInfo.class, DownloadInfo.class, DownloadInfoDao.class);
        this.customerListener = customerListener;
    }

    @Override
    protected String getMapKey(CommonInfo info) {
        // The map key is the task URL; a null info gives a null key.
        return getInfoUrl((DownloadInfo) info);
    }

    @Override
    protected String getMapKey(CommonObserverInfo observerInfo) {
        // Observers are keyed by URL as well, so an observer and a task with the same URL produce
        // equal keys.
        return getObserverUrl((DownloadObserverInfo) observerInfo);
    }

    @Override
    protected CommonHttpTask createCommonHttpRequest(long dbId, int type, HttpTaskConfig taskConfig) {
        // The base class's type argument becomes the factory's priority; for example, type 2 is
        // passed as priority 2.
        return createDownloadRequest(dbId, type, taskConfig);
    }

    @Override
    protected CommonNotification createCommonNotification(Context context, NotificationConfig customerConfig) {
        return createNotification(context, customerConfig);
    }

    @Override
    protected CommonObjectCache createCommonObjectCache(Context context) {
        // Delegates to createTaskCache, so a subclass can supply a different cache.
        return createTaskCache(context);
    }

    @Override
    protected CommonObserverInfo createForInstallFinished(CommonObserverInfo observerInfo) {
        // Builds a new DownloadObserverInfo with its copy constructor, which also receives a null
        // argument unchanged.
        return copyObserverInfo((DownloadObserverInfo) observerInfo);
    }

    @Override
    protected String getDownloadETag(CommonInfo commonInfo) {
        return getInfoETag((DownloadInfo) commonInfo);
    }

    @Override
    protected String getDownloadFilePath(CommonInfo commonInfo) {
        return getInfoFilePath((DownloadInfo) commonInfo);
    }

    @Override
    protected String getDownloadMimeType(CommonInfo commonInfo) {
        return getInfoMimeType((DownloadInfo) commonInfo);
    }

    @Override
    protected String getDownloadTempFilePath(CommonInfo commonInfo) {
        // The temp path is the same value as the final file path, because both getters read
        // getFilePath.
        return getInfoTempFilePath((DownloadInfo) commonInfo);
    }

    @Override
    protected void initUploadInfo(CommonInfo commonInfo) {
        // resetUploadInfo is empty, so this hook does nothing unless a subclass overrides it.
        resetUploadInfo((DownloadInfo) commonInfo);
    }

    protected void resetUploadInfo(DownloadInfo downloadInfo) {

    }

    @Override
    protected void setDownloadETag(CommonInfo commonInfo, String eTag) {
        setInfoETag((DownloadInfo) commonInfo, eTag);
    }

    @Override
    protected void setDownloadETagInNull(CommonInfo commonInfo) {
        // Clears the ETag field directly instead of calling setETag(null).
        clearInfoETag((DownloadInfo) commonInfo);
    }

    @Override
    protected void setDownloadFileName(CommonInfo commonInfo, String fileName) {
        // Writes the download file name, not the inherited file name.
        setInfoFileName((DownloadInfo) commonInfo, fileName);
    }

    @Override
    protected void setDownloadFilePath(CommonInfo commonInfo, String filePath) {
        setInfoFilePath((DownloadInfo) commonInfo, filePath);
    }

    @Override
    protected void setDownloadFilePath(CommonObserverInfo observerInfo, CommonInfo commonInfo) {
        // Copies the info's file path onto the observer; nothing happens if either one is null.
        setObserverFilePath((DownloadObserverInfo) observerInfo, (DownloadInfo) commonInfo);
    }

    @Override
    protected void setDownloadFilePath(CommonObserverInfo observerInfo, String filePath) {
        setObserverFilePath((DownloadObserverInfo) observerInfo, filePath);
    }

    @Override
    protected void setDownloadMimeType(CommonObserverInfo observerInfo, String mimeType) {
        setObserverMimeType((DownloadObserverInfo) observerInfo, mimeType);
    }

    @Override
    protected void setDownloadMimeType(CommonInfo commonInfo, String mimeType) {
        setInfoMimeType((DownloadInfo) commonInfo, mimeType);
    }

    @Override
    protected void setMapKey(CommonObserverInfo observerInfo, CommonInfo taskCacheInfo) {
        setObserverUrl((DownloadObserverInfo) observerInfo, (DownloadInfo) taskCacheInfo);
    }

    @Override
    protected void setMapKey(CommonObserverInfo observerInfo, String url) {
        setObserverUrl((DownloadObserverInfo) observerInfo, url);
    }

    @Override
    protected void setMapKey(CommonInfo commonInfo, String key) {
        setInfoUrl((DownloadInfo) commonInfo, key);
    }

    @Override
    protected void setObserverInfoFromTempInfo(CommonObserverInfo observerInfo, CommonObserverInfo tempObserverInfo) {
        // Takes only the file path and MIME type from the temporary observer; its other fields are
        // not copied.
        copyObserverFileInfo((DownloadObserverInfo) observerInfo, (DownloadObserverInfo) tempObserverInfo);
    }

    @Override
    protected void setTotalSize(CommonInfo commonInfo, long totalSize) {
        setTotalBytes((DownloadInfo) commonInfo, totalSize);
    }

    /**
     * Writes the field directly and has no null check, so commonInfo has to be non-null.
     */
    protected void setTotalBytes(DownloadInfo commonInfo, long totalSize) {
        commonInfo.mTotalBytes = totalSize;
    }

    @Override
    protected void setUploadStatusInfo(CommonObserverInfo observerInfo, CommonInfo commonInfo) {
        // setObserverUploadStatus is empty, so observers receive no upload status from downloads.
        setObserverUploadStatus((DownloadObserverInfo) observerInfo, (DownloadInfo) commonInfo);
    }

    @Override
    protected void start(CommonHttpTask httpTask, CommonInfo commonInfo) {
        // The casts throw ClassCastException unless the task is a DownloadHttpTask and the info a
        // DownloadInfo.
        startDownload2((DownloadHttpTask) httpTask, (DownloadInfo) commonInfo);
    }

    /**
     * 获取下载通知。该方法可以被具体实现类覆写，使用相应的平台的展示。
     */
    protected IDownloadNotification createNotification(Context context, NotificationConfig config) {
        // Uses the DownloadMgrCreator singleton, the same source DownloadTaskCache uses for its
        // disk cache.
        return DownloadMgrCreator.instance().createDownloadNotification(context, config);
    }

    /**
     * 获取文件缓存。该方法可以被具体实现类覆写。
     */
    protected DownloadTaskCache createTaskCache(Context context) {
        // Each call builds a new DownloadTaskCache, whose constructor runs init with the download
        // database configuration.
        return new DownloadTaskCache(context);
    }

    /**
     * 创建Http请求。
     *
     * @param id         数据库Id。
     * @param taskConfig HTTP请求参数配置。
     * @return Http请求。
     */
    protected DownloadHttpTask createDownloadRequest(long id, int priority, HttpTaskConfig taskConfig) {
        // The cast needs the factory to return a HttpDownloadTask, or ClassCastException is
        // thrown; setCustomerListener is called on that type.
        HttpDownloadTask request = (HttpDownloadTask) HttpTaskFactory.createDownloadTask(id, priority, taskConfig);
        // Without a listener the request is returned exactly as the factory built it.
        if (customerListener != null) {
            request.setCustomerListener(customerListener);
        }
        return request;
    }

    /**
     * 使用请求参数启动Http下载。
     *
     * @param request  下载请求。
     * @param taskInfo 请求参数。
     */
    protected void startDownload2(DownloadHttpTask request, DownloadInfo taskInfo) {
        // The request receives the whole DownloadInfo, so the URL, path and ETag set on it earlier
        // travel with the start call.
        request.start(taskInfo);
    }

    protected DownloadObserverInfo copyObserverInfo(DownloadObserverInfo info) {
        return new DownloadObserverInfo(info);
    }

    protected String getInfoETag(DownloadInfo downloadInfo) {
        // The getters from here down each return null for a null argument instead of throwing.
        return downloadInfo != null ? downloadInfo.getETag() : null;
    }

    protected String getInfoFilePath(DownloadInfo downloadInfo) {
        return downloadInfo != null ? downloadInfo.getFilePath() : null;
    }

    protected String getInfoMimeType(DownloadInfo downloadInfo) {
        return downloadInfo != null ? downloadInfo.getMimeType() : null;
    }

    protected String getInfoTempFilePath(DownloadInfo downloadInfo) {
        return downloadInfo != null ? downloadInfo.getFilePath() : null;
    }

    protected String getInfoUrl(DownloadInfo downloadInfo) {
        return downloadInfo != null ? downloadInfo.getUrl() : null;
    }

    protected String getObserverUrl(DownloadObserverInfo observerInfo) {
        return observerInfo != null ? observerInfo.getUrl() : null;
    }

    protected void setInfoETag(DownloadInfo downloadInfo, String eTag) {
        // The setters from here down skip the call when their target is null, so a missing info or
        // observer is ignored without error.
        if (downloadInfo != null) {
            downloadInfo.setETag(eTag);
        }
    }

    protected void setInfoFileName(DownloadInfo downloadInfo, String fileName) {
        // Unlike the other setters here it has no null check, so downloadInfo has to be non-null.
        downloadInfo.setmDownloadFileName(fileName);
    }

    protected void setInfoFilePath(DownloadInfo downloadInfo, String filePath) {
        if (downloadInfo != null) {
            downloadInfo.setFilePath(filePath);
        }
    }

    protected void setInfoMimeType(DownloadInfo downloadInfo, String mimeType) {
        if (downloadInfo != null) {
            downloadInfo.setMimeType(mimeType);
        }
    }

    protected void setInfoUrl(DownloadInfo downloadInfo, String url) {
        if (downloadInfo != null) {
            downloadInfo.setUrl(url);
        }
    }

    protected void setObserverFilePath(DownloadObserverInfo observerInfo, DownloadInfo downloadInfo) {
        if (observerInfo != null && downloadInfo != null) {
            observerInfo.setFilePath(downloadInfo.getFilePath());
        }
    }

    protected void copyObserverFileInfo(DownloadObserverInfo target, DownloadObserverInfo source) {
        if (target != null && source != null) {
            target.setFilePath(source.getFilePath());
            // Copies the MIME type as well, unlike setObserverFilePath, which sets only the path.
            target.setMimeType(source.getMimeType());
        }
    }

    protected void setObserverFilePath(DownloadObserverInfo observerInfo, String filePath) {
        if (observerInfo != null) {
            observerInfo.setFilePath(filePath);
        }
    }

    protected void setObserverMimeType(DownloadObserverInfo observerInfo, String mimeType) {
        if (observerInfo != null) {
            observerInfo.setMimeType(mimeType);
        }
    }

    protected void setObserverUploadStatus(DownloadObserverInfo observerInfo, DownloadInfo taskCacheInfo) {

    }

    protected void setObserverUrl(DownloadObserverInfo observerInfo, DownloadInfo downloadInfo) {
        if (observerInfo != null && downloadInfo != null) {
            observerInfo.setUrl(downloadInfo.getUrl());
        }
    }

    protected void setObserverUrl(DownloadObserverInfo observerInfo, String url) {
        if (observerInfo != null) {
            observerInfo.setUrl(url);
        }
    }

    protected boolean isUrlEmpty(DownloadInfo info) {
        // TextUtils.isEmpty is true for both null and ""; "x" gives false. info itself has to be
        // non-null.
        return TextUtils.isEmpty(info.getUrl());
    }

    @Override
    protected boolean checkInsertTaskInvalideCondition(CommonInfo downloadInfo) {
        // Overrides the base class's insert check with the empty-URL test, so it returns true
        // exactly when the URL is null or empty.
        return isUrlEmpty((DownloadInfo) downloadInfo);
    }

    protected void clearInfoETag(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            downloadInfo.mETag = null;
        }
    }
}
