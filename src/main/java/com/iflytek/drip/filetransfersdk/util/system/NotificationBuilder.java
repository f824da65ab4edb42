/*
 * Builds a status-bar notification on the legacy Notification API. buildNotification delegates to
 * buildNotificationWithBitmap, which wraps the tap intent and an optional retry intent in
 * PendingIntents and hands them to createNotification. Subclasses can override that last protected
 * step while reusing the intent setup.
 */
package com.iflytek.drip.filetransfersdk.util.system;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

public class NotificationBuilder {

    // Base implementation built on the legacy Notification constructor.
    protected Notification createNotification(Context context, int smallIconId, Bitmap largeIcon,
            Intent data, Intent retry, String titleName, String hintInfo, boolean ongoing,
            Bitmap icon, PendingIntent pendingIntent, PendingIntent deleteIntent,
            RemoteViews remoteViews) {
        String title = titleName;
        if (TextUtils.isEmpty(title)) {
            title = "DripDownloadMgrLibrary";
        }
        // The zero timestamp passed to the constructor is replaced a few lines down, so the
        // notification carries its build time.
        Notification notification = new Notification(smallIconId, hintInfo, 0L);
        notification.icon = smallIconId;
        notification.when = System.currentTimeMillis();
        notification.setLatestEventInfo(context, title, hintInfo, pendingIntent);
        if (remoteViews != null) {
            notification.contentView = remoteViews;
        }
        // The delete intent is built from the retry intent, and it is attached only
        // when a retry intent is also given.
        if (retry != null && deleteIntent != null) {
            notification.deleteIntent = deleteIntent;
        }
        // Ongoing notifications stay until code removes them; all others get FLAG_AUTO_CANCEL and
        // close when tapped.
        if (ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        return notification;
    }

    public Notification buildNotification(Context context, int smallIconId, Intent data,
            Intent retry, String titleName, String hintInfo, boolean ongoing, boolean clickIn,
            RemoteViews remoteViews) {
        return buildNotificationWithBitmap(context, smallIconId, null, data, retry, titleName,
                hintInfo, ongoing, clickIn, remoteViews);
    }

    public Notification buildNotificationWithBitmap(Context context, int smallIconId,
            Bitmap largeIcon, Intent data, Intent retry, String titleName, String hintInfo,
            boolean ongoing, boolean clickIn, RemoteViews remoteViews) {
        Intent newData = data;
        if (newData == null) {
            // A null data intent becomes an empty Intent, so a PendingIntent can still be created
            // for the tap action.
            newData = new Intent();
        }
        PendingIntent pendingIntent = null;
        if (clickIn) {
            // Request codes 0 for the tap and 1 for the retry keep the two PendingIntents
            // distinct. FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same code
            // and a matching intent, including one held by a notification built before.
            pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, newData,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, newData,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        PendingIntent deleteIntent = null;
        if (retry != null) {
            // clickIn decides for both intents whether they start a service or an activity.
            deleteIntent = clickIn
                    ? PendingIntent.getService(context.getApplicationContext(), 1, retry,
                            PendingIntent.FLAG_CANCEL_CURRENT)
                    : PendingIntent.getActivity(context.getApplicationContext(), 1, retry,
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return createNotification(context, smallIconId, largeIcon, newData, retry, titleName,
                hintInfo, ongoing, null, pendingIntent, deleteIntent, remoteViews);
    }

}
