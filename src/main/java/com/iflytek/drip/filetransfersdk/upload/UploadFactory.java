package com.iflytek.drip.filetransfersdk.upload;

import android.content.Context;

import com.iflytek.drip.filetransfersdk.notification.NotificationConfig;

/**
 * Managers are built on the application context, as DownloadFactory does.
 */
public final class UploadFactory {

    public static UploadManager createUploadManager(Context context, NotificationConfig notificationConfig) {
        return new UploadTaskManager(context.getApplicationContext(), notificationConfig);
    }
}
