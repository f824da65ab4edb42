package com.iflytek.drip.filetransfersdk.util.system;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

public final class NotificationHelper {

    public static Notification buildNotification(Context context, int smallIconId,
            Intent clickActivity, Intent data, String titleName, String hintInfo) {
        // clickActivity becomes the intent fired on tap, and data fills the retry slot and is
        // fired when the notification is dismissed.
        return buildNotificationWithViews(context, smallIconId, clickActivity, data, titleName,
                hintInfo, false, false, null);
    }

    /**
     * Builds a notification; an empty title falls back to the application label.
     */
    public static Notification buildNotificationWithViews(Context context, int smallIconId,
            Intent clickActivity, Intent data, String titleName, String hintInfo, boolean ongoing,
            boolean clickIn, RemoteViews views) {
        // Because of this fallback to the application label, the builder's own default title is
        // reached only when that label is empty.
        String title = titleName;
        if (TextUtils.isEmpty(title)) {
            PackageManager packageManager = context.getPackageManager();
            title = packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
        }
        return getNotificationBuilder().buildNotification(context, smallIconId, clickActivity,
                data, title, hintInfo, ongoing, clickIn, views);
    }

    /**
     * Picks the builder implementation for the running SDK level.
     */
    public static NotificationBuilder getNotificationBuilder() {
		int sdkInt = Build.VERSION.SDK_INT;
        // SDK 16 and up, then 14 and up, get their own builders; anything older uses the base one.
        if (sdkInt >= 16) {
            return new NotificationBuilderApi16();
        } else if (sdkInt >= 14) {
            return new NotificationBuilderApi14();
        } else {
                return new NotificationBuilder();
        }
    }

    private NotificationHelper() {
    }

}
