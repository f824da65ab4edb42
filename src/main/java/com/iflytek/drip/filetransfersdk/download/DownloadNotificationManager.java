/*
 * Keeps one record per download URL and folds the records into three grouped system notifications
 * (downloading, failed and finished), each posted under the fixed id of its group. The public
 * update and cancel methods store or drop records in the URL-keyed map. They then re-scan the map
 * through the notify*Downloads methods, which filter records with isActive, isError or isFinished
 * and pass the matches to updateGroupNotification. That method rebuilds the group's
 * NotificationContent from the first matching record plus the titles of the rest and posts it, or
 * cancels the group's notification when nothing matches. Records not marked visible never enter
 * any group.
 */
package com.iflytek.drip.filetransfersdk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadFlag;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadInfo;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadStatus;
import com.iflytek.drip.filetransfersdk.notification.NotificationConfig;
import com.iflytek.drip.filetransfersdk.notification.NotificationHandler;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 下载通知管理类
 */
public class DownloadNotificationManager implements IDownloadNotification {
    private static final String TAG = "b";

    /**
     * none notification id
     */
    private static final int NOTIFY_NONE = 0;
    /**
     * Group ids, used both as contentMap keys and as the notification ids passed to the handler
     * when posting and cancelling, so each group maps to one notification id.
     */
    private static final int NOTIFY_ACTIVE = 1001;
    private static final int NOTIFY_ERROR = 1002;
    private static final int NOTIFY_FINISHED = 1003;
    /**
     * 正在下载
     */
    private TreeMap<String, DownloadInfo> downloadInfoMap;
    /**
     * Holds the last content built for each group id, while downloadInfoMap holds the latest
     * record per download URL; contentMap entries are rebuilt from scratch on every group refresh.
     */
    private TreeMap<Integer, NotificationContent> contentMap;
    private NotificationHandler notificationHandler;
    private Context context;
    private NotificationConfig notificationConfig;

    public DownloadNotificationManager(Context context, NotificationConfig downloadNoticeConfig) {
        this.context = context;
        this.notificationConfig = downloadNoticeConfig;
        notificationHandler = NotificationHandler.getInstance();
        contentMap = new TreeMap<Integer, NotificationContent>();
        downloadInfoMap = new TreeMap<String, DownloadInfo>();
    }

    /**
     * Precedence is active, then error, then finished; null records, invisible records and other
     * statuses such as stopped resolve to NOTIFY_NONE.
     */
    private int resolveNotificationId(DownloadInfo info) {
        int id = NOTIFY_NONE;
        if (info == null) {
            return id;
        }

        if (isActive(info)) {
            id = NOTIFY_ACTIVE;
        } else if (isError(info)) {
            id = NOTIFY_ERROR;
        } else if (isFinished(info)) {
            id = NOTIFY_FINISHED;
        }
        return id;
    }

    /**
     * 合并正在下载通知
     */
    private void notifyActiveDownloads() {
        // Collects visible waiting, pending or running records; an empty list makes
        // updateGroupNotification cancel the downloading notification.
        List<DownloadInfo> downloadListed = new ArrayList<>();
        for (DownloadInfo info : downloadInfoMap.values()) {
            if (isActive(info)) {
                downloadListed.add(info);
            }
        }
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "active download size : " + downloadListed.size());
        }
        updateGroupNotification(notificationHandler, downloadListed, NOTIFY_ACTIVE);
    }

    /**
     * send notification
     *
     * @param content
     */
    private void sendNotification(NotificationContent content) {
        // Nothing is posted for a missing or empty group, which also keeps titles[0] from being
        // read before a title is stored.
        if (content == null || content.itemCount == 0) {
            return;
        }

        // The ticker is the group sentence followed by up to two titles, e.g. three downloading
        // records titled A, B and C give "3项任务正在下载(A, B...)".
        StringBuilder builder = new StringBuilder();
        builder.append(buildNotificationText(content));
        builder.append("(");
        builder.append(content.titles[0]);
        if (content.itemCount > 1) {
            builder.append(", ");
            builder.append(content.titles[1]);
            if (content.itemCount > 2) {
                builder.append("...");
            }
        }
        builder.append(")");

        String ticker = builder.toString();
        // The group id is passed as the notification id, the same id that updateGroupNotification
        // cancels when the group becomes empty.
        notificationHandler.postNotification(TAG, content.noticeType, content.noticeIcon, content.clickIntent, content.deleteIntent, ticker, content.text, null, content.showAction, null);
    }

    /**
     * 按通知类型合并下载记录并发送通知，列表为空时取消该类型通知
     *
     * @param nManager
     * @param downloadInfoList
     * @param notifyType
     */
    private void updateGroupNotification(NotificationHandler nManager, Collection<DownloadInfo> downloadInfoList, int notifyType) {
        // An empty group only cancels its notification and returns before contentMap is touched.
        if (downloadInfoList.isEmpty()) {
            notificationHandler.cancelNotification(TAG, notifyType);
            return;
        }

        // Dropping the previous content first restarts the count at zero, so records that have
        // left the group are no longer counted.
        contentMap.remove(notifyType);
        for (DownloadInfo info : downloadInfoList) {
            if (Logging.isDebugLogging()) {
				Logging.d(TAG, "DownloadInfo type : " + info.getType() + " , visibility : " + info.isVisibility() + " , status : " + info.getStatus());
			}
            // The first record supplies icon, text, intents and the action flag, and later records
            // only add titles; if buildNotificationContent returns null, null is stored and the
            // next record tries again.
            if (contentMap.get(notifyType) == null) {
                NotificationContent content = buildNotificationContent(info);
                contentMap.put(notifyType, content);
            } else {
                NotificationContent content = contentMap.get(notifyType);
                content.addTitle(notifyType, info.getTitle());
            }
        }
        sendNotification(contentMap.get(notifyType));
    }


	/*
     * 判断是否属于当前通知类型
	 *
	 * @param info
	 *            下载记录
	 * @param notifyType
	 *            通知类型
	 * @return true 是当前类型，属于匹配成功
	 */

    private boolean matchesNotificationType(DownloadInfo info, int notifyType) {
        // Used by removeNotificationsOfType to pick the stored records that belong to a group id;
        // any other id matches nothing.
        if ((notifyType == NOTIFY_ACTIVE && isActive(info))
                || (notifyType == NOTIFY_ERROR && isError(info))
                || (notifyType == NOTIFY_FINISHED && isFinished(info))) {
            return true;
        }
        return false;
    }

    /*
     * 构造下载通知内容
	 *
	 * @param downloadInfo
	 * @return Content
	 */

    private NotificationContent buildNotificationContent(DownloadInfo downloadInfo) {
        // Invisible records yield null, as do statuses outside the handled set below.
        if (!downloadInfo.isVisibility()) {
            return null;
        }

        int notifyType = resolveNotificationId(downloadInfo);
        String title;
        // A record without a title is shown by its type name, e.g. type 3 gets the app-download
        // label from DownloadUtils.getTypeName.
        if (downloadInfo.getTitle() != null) {
            title = downloadInfo.getTitle();
        } else {
            title = DownloadUtils.getTypeName(context, downloadInfo.getType());
        }

        int noticeIcon;
        String text;
        // The configured intents and icon are the defaults; only a finished type-3 record replaces
        // the click intent.
        Intent openIntent = notificationConfig.clickIntent;
        Intent deleteIntent = notificationConfig.deleteIntent;
        noticeIcon = notificationConfig.noticeIcon;

        boolean showAction = false;
        int status = downloadInfo.getStatus();
        if (isActive(downloadInfo)) {
            text = "点击查看";
            showAction = true;
        } else if (status == DownloadStatus.STATUS_ERROR || status == DownloadStatus.STATUS_STOPPED) {//下载出错
            text = "点击查看";
        } else if (status == DownloadStatus.STATUS_FINISHED) {
            if (downloadInfo.getType() == 3
                    || (downloadInfo.getType() == 3)) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse("file://" + downloadInfo.getFilePath());
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                openIntent = installIntent;
            }
            text = "下载完成";
        } else {
            return null;
        }

        NotificationContent content = new NotificationContent();
        content.noticeType = notifyType;
        content.noticeIcon = noticeIcon;
        content.text = text;
        content.clickIntent = openIntent;
        content.deleteIntent = deleteIntent;
        content.showAction = showAction;
        // Registering the first title under the same group id leaves itemCount at 1.
        content.addTitle(notifyType, title);
        return content;
    }

    /**
     * build notification text
     *
     * @param content
     * @return
     */
    private String buildNotificationText(NotificationContent content) {
        if (content == null) {
            return null;
        }

        String notificationText = null;
        // The item count replaces %d, e.g. itemCount 2 in the error group gives "2项任务下载出错"; any
        // other group id gives null.
        if (content.noticeType == NOTIFY_FINISHED) {
            notificationText = "%d项任务下载完成";
        } else if (content.noticeType == NOTIFY_ACTIVE) {
            notificationText = "%d项任务正在下载";
        } else if (content.noticeType == NOTIFY_ERROR) {
            notificationText = "%d项任务下载出错";
        } else {
            return null;
        }

        return String.format(notificationText, content.itemCount);
    }

    /**
     * 合并错误提示
     */
    private void notifyErrorDownloads() {
        // Collects visible records whose status is STATUS_ERROR; an empty list cancels the error
        // notification.
        List<DownloadInfo> errorDownloadInfos = new ArrayList<>();
        for (DownloadInfo info : downloadInfoMap.values()) {
            if (isError(info)) {
                errorDownloadInfos.add(info);
            }
        }
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "error download size : " + errorDownloadInfos.size());
        }

        updateGroupNotification(notificationHandler, errorDownloadInfos, NOTIFY_ERROR);
    }

    /**
     * remove download records of the given notification type
     *
     * @param notifyType
     */
    private void removeNotificationsOfType(int notifyType) {
        // Removing through the values iterator deletes the map entry itself; the group's
        // notification is not re-posted here.
        Iterator<DownloadInfo> keyIterator = downloadInfoMap.values().iterator();
        while (keyIterator.hasNext()) {
            DownloadInfo item = keyIterator.next();
            if (matchesNotificationType(item, notifyType)) {
                keyIterator.remove();
            }
        }
    }

    /**
     * 完成下载提示合并
     */
    private void notifyFinishedDownloads() {
        // Collects visible finished records; an empty list cancels the finished notification.
        List<DownloadInfo> finishedDownloadInfos = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : downloadInfoMap.values()) {
            if (isFinished(info)) {
                finishedDownloadInfos.add(info);
            }
        }
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "finished download size : " + finishedDownloadInfos.size());
        }
        updateGroupNotification(notificationHandler, finishedDownloadInfos, NOTIFY_FINISHED);
    }

    /*
     * 下载是否完成
     *
     * @param downloadInfo
     *            下载记录
     * @return
     */

    private boolean isFinished(DownloadInfo downloadInfo) {
        // Null and invisible records never count as finished.
        if (downloadInfo != null) {
            if (!downloadInfo.isVisibility()) {
                return false;
            }

            int status = downloadInfo.getStatus();
            if (status == DownloadStatus.STATUS_FINISHED) {
                return true;
            }
        }
        return false;
    }

    /*
     * 下载是否有错
     *
     * @param downloadInfo
     *            下载记录
     * @return
     */

    private boolean isError(DownloadInfo downloadInfo) {
        // Only STATUS_ERROR counts; a stopped record is not an error for grouping.
        if (downloadInfo != null) {
            if (!downloadInfo.isVisibility()) {
                return false;
            }

            int status = downloadInfo.getStatus();
            if (status == DownloadStatus.STATUS_ERROR) {
                return true;
            }
        }
        return false;
    }

    /*
     * 下载是否处于活动态
     *
     * @param info
     * @return
     */

    private boolean isActive(DownloadInfo info) {
        // Waiting, pending and running all count as active; every group test checks visibility
        // first, so an invisible record is in no group.
        if (info != null) {
            if (!info.isVisibility()) {
                return false;
            }
            int status = info.getStatus();
            if (status == DownloadStatus.STATUS_WAITING || status == DownloadStatus.STATUS_PENDDING || status == DownloadStatus.STATUS_RUNNING) {
                return true;
            }
        }
        return false;
    }

    /*
     * 清除通知
	 */

    public void removeNotification(int id) {
        // id is a group id here: the handler forgets it and the stored records of that group are
        // purged, so the next refresh of the group starts without them.
        notificationHandler.removeNotificationId(TAG, id);
        removeNotificationsOfType(id);
    }

    /**
     * 更新通知
     *
     * @param nManager
     * @param downloadInfo
     */
    public void updateDownloadNotification(NotificationHandler nManager, DownloadInfo downloadInfo) {
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "updateNotification");
        }

        // Records that are invisible or in another status, such as stopped, are ignored and leave
        // the map unchanged.
        if (isActive(downloadInfo)) { // 处于正在下载的任务记录，处理正在下载通知
            downloadInfoMap.put(downloadInfo.getUrl(), downloadInfo);
            // Refreshing the error group first drops this URL from it if it was stored earlier as
            // failed; the finished group is not refreshed here.
            notifyErrorDownloads();
            notifyActiveDownloads();
        } else if (isFinished(downloadInfo)) {
            // Finished and error records replace any earlier record for the same URL, so the
            // active group drops it and the finished or error group includes it.
            downloadInfoMap.put(downloadInfo.getUrl(), downloadInfo);
            notifyActiveDownloads();
            notifyFinishedDownloads();
        } else if (isError(downloadInfo)) {
            downloadInfoMap.put(downloadInfo.getUrl(), downloadInfo);
            notifyActiveDownloads();
            notifyErrorDownloads();
        }
    }

    /**
     * remove map item
     *
     * @param tag
     */
    public void removeDownloadInfo(String tag) {
        // tag is the download URL, the key that every put into downloadInfoMap uses.
        downloadInfoMap.remove(tag);
    }

    /**
     * 刷新安装完成通知
     *
     * @param nManager 通知管理器
     * @param downloadInfo
     */
    public void updateDownloadFinishInstallNotification(NotificationHandler nManager, DownloadInfo downloadInfo) {
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "updateFinishInstallNotification");
        }
        // Type-3 records leave the map and their group is refreshed; other types post their notice
        // and are then removed, so later refreshes of that group no longer count them.
        if (downloadInfo.getType() == 3) {
            cancelNotification(notificationHandler, downloadInfo.getUrl());
            return;
        }
        updateDownloadNotification(notificationHandler, downloadInfo);
        removeDownloadInfo(downloadInfo.getUrl());
    }

    @Override
    public void updateFinishInstallNotification(NotificationHandler nManager, CommonInfo finalInfo) {
        // The cast throws ClassCastException for any CommonInfo that is not a DownloadInfo.
        updateDownloadFinishInstallNotification(nManager, (DownloadInfo) finalInfo);
    }

    @Override
    public void updateNotification(NotificationHandler nManager, CommonInfo finalInfo) {
        updateDownloadNotification(nManager, (DownloadInfo) finalInfo);
    }

    @Override
    public void updateNotification(NotificationHandler nManager, Collection<DownloadInfo> downloadInfoList) {
        if (downloadInfoList == null || downloadInfoList.isEmpty()) {
            return;
        }
        List<DownloadInfo> dList = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : downloadInfoList) {
            if (info == null) {
                continue;
            }

            // Records flagged by DownloadFlag.isOnlySupportWifi are skipped completely: they are
            // never stored, notified or cancelled here.
            if (DownloadFlag.isOnlySupportWifi(info.getSupportNetType())) {
                continue;
            }

            // Active records are all stored first, so the downloading notification is rebuilt once
            // after the loop rather than once per record.
            if (isActive(info)) { // 处于正在下载的任务记录，处理正在下载通知
                downloadInfoMap.put(info.getUrl(), info);
            } else {
                if (info.isVisibility()) {
                    dList.add(info);
                } else {
                    cancelNotification(notificationHandler, info.getUrl());
                }
            }

        }
        notifyActiveDownloads();

        // Queued visible non-active records go through updateDownloadNotification one at a time;
        // only finished and error records are stored there, and each one refreshes its groups.
        for (DownloadInfo info : dList) {
            updateDownloadNotification(notificationHandler, info);
        }
    }

    /*
     * 取消所有通知
	 */

    @Override
    public void cancelAllNotification(NotificationHandler nManager) {
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "cancelAllNotification");
        }

        // The handler's entries are copied into a local map first, so the cancel loop iterates
        // that copy rather than the map the handler returned.
        Map<String, Integer> map = new TreeMap<String, Integer>();
        TreeMap<String, Integer> notificationsMap = notificationHandler.getNotificationsMap();
        if (notificationsMap != null && !notificationsMap.isEmpty()) {
            for (Map.Entry<String, Integer> entry : notificationsMap.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                notificationHandler.cancelNotificationFormMap(entry.getKey(), entry.getValue());
            }
        }
        // With all records cleared, the next update rebuilds each group from new records only.
        downloadInfoMap.clear();
    }

    /*
     * 取消通知
	 *
	 * @param id
	 */

    @Override
    public void cancelNotification(NotificationHandler nManager, String id) {
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "cancelNotification id = " + id);
        }
        // id is a URL key; the record is removed before its group is refreshed, so the group is
        // re-posted without it or cancelled if it was the last one, and an unknown URL triggers no
        // refresh.
        if (downloadInfoMap != null) {
            DownloadInfo info = downloadInfoMap.get(id);
            downloadInfoMap.remove(id);

            if (isActive(info)) {
                notifyActiveDownloads();
            } else if (isError(info)) {
                notifyErrorDownloads();
            } else if (isFinished(info)) {
                notifyFinishedDownloads();
            }
        }
    }

    /**
     * 构造通知需要的消息
     */
    static class NotificationContent {
        // 通知点击的意图
        Intent clickIntent;
        // 删除的意图
        Intent deleteIntent;
        /**
         * True only for content built from an active record, which is then passed to the handler
         * when posting.
         */
        boolean showAction;
        // 通知文本
        String text;

        // 当前处理的某一项提示
        int noticeType;
        int noticeIcon;
        // 总共处理的项数
        int itemCount;
        long downloadedBytes = 0;
        long totalBytes = 0;

        int notifyType;
        String[] titles;

        String lastTitle;

        NotificationContent() {
            itemCount = 0;
            titles = new String[2];
            lastTitle = null;
        }

        void addTitle(int type, String title) {
            // Once a group id is set, titles for a different id are ignored; NOTIFY_NONE accepts
            // the first id given.
            if (type != noticeType && noticeType != NOTIFY_NONE) {
                return;
            }

            noticeType = type;
            if (itemCount < titles.length) {
                // Only the first two titles are stored, and only a repeat of the first one is
                // skipped, e.g. A, A, B gives count 2, while A, B, C, C gives count 4 with titles
                // A and B.
                if (itemCount > 0 && titles[0].equalsIgnoreCase(title)) {
                    return;
                }
                titles[itemCount] = title;
            }
            ++itemCount;
        }

        void addDownloadItem(String title, long downloadedSize, long totalSize) {
            // Byte totals grow only when the total size is known (positive), so unknown-size items
            // add to the title count but not to the progress.
            if (totalSize > 0) {
                totalBytes += totalSize;
                downloadedBytes += downloadedSize;
            }

            if (itemCount < titles.length) {
                if (itemCount > 0 && titles[0].equalsIgnoreCase(title)) {
                    return;
                }
                titles[itemCount] = title;
            }
            ++itemCount;
        }
    }
}
