/*
 * Extends the API 14 builder with an expanded text style. It takes the builder from the parent's
 * createBuilder and, when no custom views are given, adds a BigTextStyle holding the hint text.
 * The parent's createNotification then builds the result.
 */
package com.iflytek.drip.filetransfersdk.util.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * From API 16 on, a notification expands to show its whole hint text.
 */
public class NotificationBuilderApi16 extends NotificationBuilderApi14 {

    @Override
    protected NotificationCompat.Builder createBuilder(Context context, int smallIconId,
            Bitmap largeIcon, Intent retry, String titleName, String hintInfo, boolean ongoing,
            PendingIntent pendingIntent, PendingIntent deleteIntent, RemoteViews remoteViews) {
        NotificationCompat.Builder builder = super.createBuilder(context, smallIconId, largeIcon,
                retry, titleName, hintInfo, ongoing, pendingIntent, deleteIntent, remoteViews);
        // With custom views, the builder is returned as the parent left it.
        if (remoteViews == null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(hintInfo));
        }
        return builder;
    }
}
