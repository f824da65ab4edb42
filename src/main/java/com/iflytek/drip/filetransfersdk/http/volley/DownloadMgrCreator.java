/*
 * Process-wide holder of the settings built by DownloadMgrParams, which hands out network clients,
 * notification handlers, a disk cache and numeric limits. Each getter uses the configured value
 * when params exist and that value is set or positive, and otherwise falls back to a built-in
 * default, so callers work before init runs.
 */
package com.iflytek.drip.filetransfersdk.http.volley;

import android.content.Context;

import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.download.DownloadNotificationManager;
import com.iflytek.drip.filetransfersdk.download.IDownloadNotification;
import com.iflytek.drip.filetransfersdk.download.TransferNotificationManager;
import com.iflytek.drip.filetransfersdk.notification.NotificationConfig;
import com.iflytek.drip.filetransfersdk.upload.IUploadNotification;

public class DownloadMgrCreator {

    private volatile static DownloadMgrCreator downloadMgrCreator;

    private DownloadMgrParams downloadMgrParams;

    private DownloadMgrCreator() {
    }

    /**
     * Double-checked lazy creation. The volatile field makes the published instance visible to
     * other threads fully constructed.
     */
    public static DownloadMgrCreator instance() {
        if (downloadMgrCreator == null) {
            synchronized (DownloadMgrCreator.class) {
                if (downloadMgrCreator == null) {
                    downloadMgrCreator = new DownloadMgrCreator();
                }
            }
        }
        return downloadMgrCreator;
    }

    /**
     * Not synchronized and can be called again. Passing null restores every default.
     */
    public void init(DownloadMgrParams downloadMgrParams) {
        this.downloadMgrParams = downloadMgrParams;
    }

    /**
     * Without params, it returns a DefaultNetwork with no stack, zero sleep and no monitor.
     */
    public NetworkClient createNetworkClient() {
        if (downloadMgrParams == null) {
            return new DefaultNetwork(null, 0, null);
        }
        return new DefaultNetwork(downloadMgrParams.getHttpStack(), downloadMgrParams.getSleepMilliSecond(), downloadMgrParams.getMonitorListener());
    }

    /**
     * A configured handler is returned on every call. Otherwise a new DownloadNotificationManager
     * is built each time.
     */
    public IDownloadNotification createDownloadNotification(Context context, NotificationConfig notificationConfig) {
        if (downloadMgrParams != null && downloadMgrParams.getDownloadNotification() != null) {
            return downloadMgrParams.getDownloadNotification();
        }
        return new DownloadNotificationManager(context, notificationConfig);
    }

    /**
     * Returns null unless a cache was configured.
     */
    public DiskCache createDownloadDiskCache() {
        if (downloadMgrParams != null && downloadMgrParams.getDownloadDiskCache() != null) {
            return downloadMgrParams.getDownloadDiskCache();
        }
        return null;
    }

    /**
     * Falls back to 1,800,000 ms (30 minutes) when the configured value is zero or negative, such
     * as the builder's initial -1.
     */
    public long getNetworkRecoverTimeMill() {
        if (downloadMgrParams != null && downloadMgrParams.getNetworkRecoverTimeMill() > 0) {
            return downloadMgrParams.getNetworkRecoverTimeMill();
        }
        return 1800000;
    }

    public IUploadNotification createUploadNotification(Context context, NotificationConfig notificationConfig) {
        if (downloadMgrParams != null && downloadMgrParams.getUploadNotification() != null) {
            return downloadMgrParams.getUploadNotification();
        }
        return new TransferNotificationManager(context, notificationConfig);
    }

    /**
     * The default is 52,428,800 bytes (50 MiB).
     */
    public long getMaxUploadFileSize() {
        if (downloadMgrParams != null && downloadMgrParams.getMaxUploadFileSize() > 0) {
            return downloadMgrParams.getMaxUploadFileSize();
        }
        return 50 * 1024 * 1024;
    }

    /**
     * Falls back to DEFAULT_TIMEOUT_MS, 20000 ms. The no-argument constructor of
     * DefaultRetryPolicy2 reads this value.
     */
    public int getTimeoutMs() {
        if (downloadMgrParams != null && downloadMgrParams.getTimeoutMs() > 0) {
            return downloadMgrParams.getTimeoutMs();
        }
        return DefaultRetryPolicy2.DEFAULT_TIMEOUT_MS;
    }

    /**
     * Returns 0 when no positive limit was configured. The download limit below follows the same
     * rule.
     */
    public int getMaxUploadTaskNumber() {
        if (downloadMgrParams != null && downloadMgrParams.getMaxUploadTaskNumber() > 0) {
            return downloadMgrParams.getMaxUploadTaskNumber();
        }
        return 0;
    }

    public int getMaxDownloadTaskNumber() {
        if (downloadMgrParams != null && downloadMgrParams.getMaxDownloadTaskNumber() > 0) {
            return downloadMgrParams.getMaxDownloadTaskNumber();
        }
        return 0;
    }

    /**
     * Returns true without params. With params, the stored flag is returned as is, and the builder
     * also starts it at true.
     */
    public boolean isNetworkChangeAfter() {
        if (downloadMgrParams != null) {
            return downloadMgrParams.isNetworkChangedAfter();
        }
        return true;
    }
}
