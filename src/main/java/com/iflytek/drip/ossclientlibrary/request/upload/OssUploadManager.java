/*
 * Process-wide singleton that keeps one UploadManager per local file path and passes events from
 * all of them to one shared list of listeners. init must run first, because getOssUploadManager
 * returns null before it. startUpload creates a file's manager on first use and registers the
 * caller's listener. stopUpload pauses the task and unregisters the listener but keeps the
 * manager, while removeUpload also drops the manager from the map. Every listener receives every
 * file's events, so listeners must filter by path themselves.
 */
package com.iflytek.drip.ossclientlibrary.request.upload;

import android.content.Context;

import com.iflytek.drip.filetransfersdk.download.impl.CommonTaskManager;
import com.iflytek.drip.filetransfersdk.upload.OnUploadTaskListener;
import com.iflytek.drip.filetransfersdk.upload.UploadFactory;
import com.iflytek.drip.filetransfersdk.upload.UploadManager;
import com.iflytek.drip.filetransfersdk.upload.UploadObserverInfo;
import com.iflytek.drip.filetransfersdk.upload.UploadRequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OssUploadManager {
    /**
     * Stays null until init is called.
     */
    private static OssUploadManager ossUploadManager;
    /**
     * Only the application context is stored; it stays null if init receives a null context.
     */
    private Context context;

    /**
     * Iterating a copy-on-write snapshot lets a listener remove itself during a callback, as
     * MultipartUploadRequest does on finish, without a ConcurrentModificationException.
     */
    CopyOnWriteArrayList<OnUploadTaskListener> uploadTaskListenerList;

    /**
     * Keyed by local file path; the plain HashMap has no locking of its own.
     */
    private Map<String, UploadManager> mUploadManagerMap;

    /**
     * This single forwarder is attached to every UploadManager and relays each event to all
     * listeners in the list.
     */
    private OnUploadTaskListener uploadTaskListener = new OnUploadTaskListener() {
        @Override
        public void onStatusChanged(UploadObserverInfo observerInfo) {
            for (OnUploadTaskListener single : uploadTaskListenerList) {
                single.onStatusChanged(observerInfo);
            }
        }

        @Override
        public void onProgress(UploadObserverInfo observerInfo) {
            for (OnUploadTaskListener single : uploadTaskListenerList) {
                single.onProgress(observerInfo);
            }
        }

        @Override
        public void onAdded(UploadObserverInfo observerInfo) {
            for (OnUploadTaskListener single : uploadTaskListenerList) {
                single.onAdded(observerInfo);
            }
        }

        @Override
        public void onRemoved(UploadObserverInfo observerInfo) {
            for (OnUploadTaskListener single : uploadTaskListenerList) {
                single.onRemoved(observerInfo);
            }
        }
    };

    /**
     * Applied to each newly created UploadManager.
     */
    private int maxTotalTaskNumber;

    private OssUploadManager(Context context, int maxTaskNumber) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        uploadTaskListenerList = new CopyOnWriteArrayList<>();
        mUploadManagerMap = new HashMap<>();
        maxTotalTaskNumber = maxTaskNumber;
    }

    protected static OssUploadManager getOssUploadManager() {
        return ossUploadManager;
    }

    public static void init(Context context, int maxTaskNumber) {
        // Only the first call's context and maxTaskNumber take effect; later calls are ignored.
        if (ossUploadManager == null) {
            synchronized (OssUploadManager.class) {
                if (ossUploadManager == null) {
                    ossUploadManager = new OssUploadManager(context, maxTaskNumber);
                }
            }
        }
    }

    /**
     * 删除任务，并且移除监听器
     *
     * @param filePath         文件路径
     * @param uploadTaskListener 监听器
     */
    protected void removeUpload(String filePath, OnUploadTaskListener uploadTaskListener) {
        UploadManager uploadManager = mUploadManagerMap.get(filePath);
        // An unknown path returns early, leaving the listener registered.
        if (uploadManager == null) {
            return;
        }
        mUploadManagerMap.remove(filePath);
        uploadManager.removeByUrl(filePath);
        if (uploadTaskListener != null && uploadTaskListenerList.contains(uploadTaskListener)) {
            uploadTaskListenerList.remove(uploadTaskListener);
        }
    }

    /**
     * 开始上传任务，并且添加监听器
     *
     * @param url                上传地址
     * @param filePath           文件路径
     * @param uploadRequestParams 上传请求参数
     * @param uploadTaskListener   监听器
     */
    protected void startUpload(String url, String filePath, UploadRequestParams uploadRequestParams,
                               OnUploadTaskListener uploadTaskListener) {
        UploadManager uploadManager;

        // Only a new manager gets these uploadRequestParams; an already mapped path keeps the
        // params it was created with.
        if (!mUploadManagerMap.containsKey(filePath)) {
            uploadManager = UploadFactory.createUploadManager(context, null);
            uploadManager.destroy();
            uploadManager.setMaxTotalTaskNumber(maxTotalTaskNumber);
            uploadManager.addOnDownloadTaskListener(this.uploadTaskListener);
            ((CommonTaskManager) uploadManager).setUploadRequestParams(uploadRequestParams);

            mUploadManagerMap.put(filePath, uploadManager);
        } else {
            uploadManager = mUploadManagerMap.get(filePath);
        }

        if (uploadManager == null) {
            return;
        }
        // Each listener is added at most once, however many times startUpload is called.
        if (!uploadTaskListenerList.contains(uploadTaskListener)) {
            uploadTaskListenerList.add(uploadTaskListener);
        }
        uploadManager.startUpload("", "", url, filePath, 72);
    }

    /**
     * 暂停上传任务，并且移除监听器
     * @param filePath filePath
     * @param uploadTaskListener uploadTaskListener
     */
    protected void stopUpload(String filePath, OnUploadTaskListener uploadTaskListener) {
        // An unknown path returns early without removing the listener.
        UploadManager uploadManager = mUploadManagerMap.get(filePath);
        if (uploadManager == null) {
            return;
        }
        // Only pauses the task; the manager stays in mUploadManagerMap for reuse.
        uploadManager.stop(filePath);
        if (uploadTaskListener != null && uploadTaskListenerList.contains(uploadTaskListener)) {
            uploadTaskListenerList.remove(uploadTaskListener);
        }
    }
}
