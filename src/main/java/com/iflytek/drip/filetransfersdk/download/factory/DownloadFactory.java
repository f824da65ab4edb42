/*
 * Builds DownloadManager instances backed by DownloadTaskManager, with one overload taking a
 * customer listener and one without.
 */
package com.iflytek.drip.filetransfersdk.download.factory;

import android.content.Context;

import com.iflytek.drip.filetransfersdk.download.OnDownloadCustomerListener;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadTaskManager;
import com.iflytek.drip.filetransfersdk.download.interfaces.DownloadManager;
import com.iflytek.drip.filetransfersdk.notification.NotificationConfig;

public final class DownloadFactory {

    public static DownloadManager createDownloadManager(Context context, OnDownloadCustomerListener listener, NotificationConfig notificationConfig) {
        // The manager receives the application context rather than the caller's, so an Activity
        // passed in here is not handed on.
        Context appContext = context.getApplicationContext();
        return new DownloadTaskManager(appContext, listener, notificationConfig);
    }

    public static DownloadManager createDownloadManager(Context context, NotificationConfig notificationConfig) {
        Context appContext = context.getApplicationContext();
        return new DownloadTaskManager(appContext, notificationConfig);
    }

}
