/*
 * Posts, updates and cancels a transfer manager's notifications through the handler passed to each
 * call.
 */
package com.iflytek.drip.filetransfersdk.download;

import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;
import com.iflytek.drip.filetransfersdk.notification.NotificationHandler;

import java.util.Collection;

/**
 * Notifications of a transfer manager, posted through its NotificationHandler.
 */
public interface CommonNotification<Common_Info extends CommonInfo> {

    void updateNotification(NotificationHandler handler, CommonInfo info);

    /**
     * Single-info methods take the base CommonInfo, and this collection form takes the manager's
     * own info type.
     */
    void updateNotification(NotificationHandler handler, Collection<Common_Info> infos);

    void updateFinishInstallNotification(NotificationHandler handler, CommonInfo info);

    void cancelNotification(NotificationHandler handler, String key);

    void cancelAllNotification(NotificationHandler handler);
}
