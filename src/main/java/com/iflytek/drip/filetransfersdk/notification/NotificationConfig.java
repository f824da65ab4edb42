package com.iflytek.drip.filetransfersdk.notification;

import android.content.Intent;

/**
 * What a transfer notification shows and does: its small icon, the intent fired on a tap and the
 * one fired when it is swiped away.
 */
public class NotificationConfig {

    public int noticeIcon;

    public Intent clickIntent;

    public Intent deleteIntent;
}
