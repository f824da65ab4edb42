/*
 * Builds transfer notifications with the support library's NotificationCompat.Builder.
 * createNotification hands its arguments to createBuilder and builds the result. createBuilder
 * sets the small icon, title, text, ticker, time, tap intent and ongoing flag, then adds a large
 * icon, custom views and a delete intent where they are given. Subclasses change the notification
 * by overriding createBuilder and adjusting the builder it returns.
 */
package com.iflytek.drip.filetransfersdk.util.system;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

/**
 * Builds transfer notifications through NotificationCompat instead of the legacy constructor.
 */
public class NotificationBuilderApi14 extends NotificationBuilder {

    @Override
    protected Notification createNotification(Context context, int smallIconId, Bitmap largeIcon,
            Intent data, Intent retry, String titleName, String hintInfo, boolean ongoing,
            Bitmap icon, PendingIntent pendingIntent, PendingIntent deleteIntent,
            RemoteViews remoteViews) {
        return createBuilder(context, smallIconId, largeIcon, retry, titleName, hintInfo, ongoing,
                pendingIntent, deleteIntent, remoteViews).build();
    }

    protected NotificationCompat.Builder createBuilder(Context context, int smallIconId,
            Bitmap largeIcon, Intent retry, String titleName, String hintInfo, boolean ongoing,
            PendingIntent pendingIntent, PendingIntent deleteIntent, RemoteViews remoteViews) {
        // An empty or null title is replaced by the fixed library name.
        String title = TextUtils.isEmpty(titleName) ? "DripDownloadMgrLibrary" : titleName;
        // Auto-cancel is the opposite of ongoing: an ongoing notification stays when tapped, any
        // other is removed by the tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIconId)
                .setContentTitle(title)
                .setContentText(hintInfo)
                .setTicker(hintInfo)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (remoteViews != null) {
            // The custom views take the place of the standard title and text layout.
            builder.setContent(remoteViews);
        }
        // As in the base builder, a delete intent is attached only together with a retry intent.
        if (retry != null && deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        // The builder is returned unbuilt so that a subclass can add to it before
        // createNotification builds it.
        return builder;
    }
}
