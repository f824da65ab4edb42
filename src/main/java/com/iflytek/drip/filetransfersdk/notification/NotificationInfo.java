/*
 * Carries the data for one status-bar notification and converts it into a platform Notification
 * with toNotification. The conversion uses the legacy setLatestEventInfo call, with the title
 * serving as both ticker text and heading. The class is Serializable, but the PendingIntent does
 * not survive the stream. A deserialized copy therefore reaches toNotification with no intent and
 * gets the blank default built there.
 */
package com.iflytek.drip.filetransfersdk.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 显示到通知提示条的状态信息
 */
@SuppressWarnings("deprecation")
public class NotificationInfo implements Serializable {

    private static final long SERIAL_VERSION_ID = 8902243270935071752L;
    private int icon;
    private String title;
    private String content;
    private PendingIntent contentIntent;
    private long when;
    private int flags;
    /**
     * Carried for callers through getId and setId; toNotification does not use it.
     */
    private long id;
    private int defaults;


    public long getId() {
        return id;
    }

    public Notification toNotification(Context pContext) {
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = title;
        notification.flags = flags;
        notification.defaults = defaults;
        notification.when = when;

        if (contentIntent == null) {

            // A PendingIntent for an empty Intent is created once and stored in the field, so
            // later calls reuse it; this also covers a copy restored from serialization.
            contentIntent = PendingIntent.getActivity(pContext, 0, new Intent(),
                    0);
        }

        notification.setLatestEventInfo(pContext, title, content,
                contentIntent);

        return notification;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFlags() {
        return flags;
    }


    public void setDefaults(int defaults) {
        this.defaults = defaults;

    }

    public int getIcon() {
        return icon;

    }

    public String getTitle() {
        return title;

    }

    public int getDefaults() {
        return defaults;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public long getWhen() {
        return when;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The intent is not serializable; it is written as null and kept on this object.
        PendingIntent intent = contentIntent;
        contentIntent = null;
        try {
            out.defaultWriteObject();
        } finally {
            // Restored in finally, so this object keeps its intent even when the write throws.
            contentIntent = intent;
        }
    }


}
