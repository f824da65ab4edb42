/*
 * Keeps the latest UploadInfo for each specified path and turns the stored infos into at most
 * three summary notifications: one for visible active tasks (waiting, pending or running), one for
 * errored tasks and one for finished tasks. On each update the info is stored, and then two
 * categories are rebuilt: the one the task may have left and the one it now belongs to. A rebuild
 * collects the matching infos, folds them into a NotificationEntry that holds a count and up to
 * two titles, and posts it through NotificationHandler under the tag logTag with the category
 * constant as id. An empty category cancels its notification instead. Infos whose flag hides them
 * are never stored.
 */
package com.iflytek.drip.filetransfersdk.download;

import android.content.Context;
import android.content.Intent;

import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadFlag;
import com.iflytek.drip.filetransfersdk.download.impl.DownloadStatus;
import com.iflytek.drip.filetransfersdk.notification.NotificationConfig;
import com.iflytek.drip.filetransfersdk.notification.NotificationHandler;
import com.iflytek.drip.filetransfersdk.upload.IUploadNotification;
import com.iflytek.drip.filetransfersdk.upload.UploadInfo;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TransferNotificationManager implements IUploadNotification {
    /**
     * Passed as the tag to every post and cancel call on the handler, paired with one of the
     * category ids below.
     */
    private static final String logTag = "h";
    private NotificationConfig config;
    /**
     * Marks an entry with no category yet; addTitle accepts any type while an entry still holds
     * it.
     */
    private static final int TYPE_NONE = 0;
    /**
     * The three category values double as notification ids, so each category owns exactly one
     * notification slot under logTag.
     */
    private static final int TYPE_ACTIVE = 1101;
    private static final int TYPE_ERROR = 1102;
    private static final int TYPE_FINISHED = 1103;
    private Context appContext;
    /**
     * One cached entry per category, discarded and rebuilt from scratch on each refresh of that
     * category.
     */
    private TreeMap<Integer, NotificationEntry> noticesByType;
    /**
     * Keyed by specified path, so a newer info for the same path replaces the older one, and
     * iteration follows path order, which decides which two titles are shown.
     */
    private TreeMap<String, UploadInfo> uploadInfos;
    private NotificationHandler handler;

    public TransferNotificationManager(Context context, NotificationConfig notificationConfig) {
        appContext = context;
        config = notificationConfig;
        handler = NotificationHandler.getInstance();
        noticesByType = new TreeMap();
        uploadInfos = new TreeMap();
    }


    /**
     * The checks run in order: active first, then error, then finished. An invisible info, or one
     * with any other status, gives TYPE_NONE.
     */
    private int getNotificationType(UploadInfo info) {
        if (info == null) return TYPE_NONE;
        if (isActive(info)) return TYPE_ACTIVE;
        if (isError(info)) return TYPE_ERROR;
        if (isFinished(info)) return TYPE_FINISHED;
        return TYPE_NONE;
    }

    /**
     * Collects all visible waiting, pending and running infos and rebuilds the active
     * notification; with none left, that notification is cancelled.
     */
    private void postActiveNotification() {
        ArrayList<UploadInfo> activeList = new ArrayList();
        for (UploadInfo info : this.uploadInfos.values()) {
            if (isActive(info)) {
                activeList.add(info);
            }
        }
        if (Logging.isDebugLogging()) {
            Logging.d(logTag, "active download size : " + activeList.size());
        }
        refreshNotification(handler, activeList, TYPE_ACTIVE);
    }

    private void showNotice(NotificationEntry notice) {
        if (notice == null) {
            return;
        }
        if (notice.count == 0) {
            // 没有一条推送
            return;
        }
        // The title is the count summary followed by at most two task titles in parentheses. For
        // example, count 3 with titles a and b gives summary plus "(a, b...)", and count 1 gives
        // summary plus "(a)".
        StringBuilder sb = new StringBuilder();
        String summaryText = buildSummaryText(notice);
        sb.append(summaryText);
        sb.append("(");
        sb.append(notice.titles[0]);
        if (notice.count > 1) {
            sb.append(", ");
            sb.append(notice.titles[1]);
            if (notice.count > 2) {
                sb.append("...");
            }
        }
        sb.append(")");
        String titleText = sb.toString();

        // Posted under logTag with the category as id, the same pair refreshNotification cancels;
        // ongoing is true only for the active category.
        handler.postNotification(logTag, notice.type,
                notice.iconRes,
                notice.clickIntent,
                notice.deleteIntent, titleText, notice.text, null, notice.ongoing, null);
    }

    /**
     * UploadInfos must already be filtered to the given category. The first info creates the entry
     * through buildNotice and each later one only adds its title, so the text, icon and intents
     * come from the first info in path order.
     */
    private void refreshNotification(NotificationHandler handler, Collection<UploadInfo> UploadInfos, int type) {
        if (UploadInfos.isEmpty()) {
            this.handler.cancelNotification(logTag, type);
            return;//没有任务时删除通知
        }
        //每次调用前删除该类型已缓存的通知
        this.noticesByType.remove(type);
        for (UploadInfo downloadInfo : UploadInfos) {
            if (Logging.isDebugLogging()) {
                Logging.d(logTag, "DownloadInfo type : " + downloadInfo.getType() + " , visibility : " +
                        downloadInfo.isVisibility() + " , status : " + downloadInfo.getStatus());
            }
            NotificationEntry entry = this.noticesByType.get(type);
            if (entry == null) {
                entry = buildNotice(downloadInfo);
                this.noticesByType.put(type, entry);
            } else {
                // addTitle skips a repeat of the first title while the count is 1, so count can be
                // lower than the list size; for example, two infos both titled a give count 1.
                this.noticesByType.get(type).addTitle(type, downloadInfo.getTitle());
            }
        }
        showNotice(this.noticesByType.get(type));
    }

    /**
     * Uses the same tests as the isX predicates; TYPE_NONE or any other value never matches, so
     * removeByType then removes nothing.
     */
    private boolean matchesType(UploadInfo info, int type) {
        if (type == TYPE_ACTIVE && isActive(info)) return true;
        if (type == TYPE_ERROR && isError(info)) return true;
        if (type == TYPE_FINISHED && isFinished(info)) return true;
        return false;
    }

    /**
     * Returns null for invisible infos and for statuses outside active, error, stopped and
     * finished. A missing title falls back to DownloadUtils.getTypeName for the info's type, and
     * the icon and intents are taken from config only when config is present.
     */
    private NotificationEntry buildNotice(UploadInfo info) {
        if (!info.isVisibility()) {
            return null;
        }
        int type = getNotificationType(info);
        String title = info.getTitle();
        if (title == null) {
            title = DownloadUtils.getTypeName(appContext, info.getType());
        }
        int icon = 0;
        Intent click = null;
        Intent delete = null;
        boolean ongoing = false;
        String text = "";
        int status = info.getStatus();
        if (config != null) {
            icon = config.noticeIcon;
            click = config.clickIntent;
            delete = config.deleteIntent;
        }
        if (isActive(info)) {
            text = "点击查看";
            ongoing = true;
        } else if (status == DownloadStatus.STATUS_ERROR || status == DownloadStatus.STATUS_STOPPED) {
            text = "点击查看";
        } else if (status == DownloadStatus.STATUS_FINISHED) {
            text = "上传完成";
        } else {
            return null;
        }
        NotificationEntry notice = new NotificationEntry();
        notice.type = type;
        notice.text = text;
        // A config icon of -9999 leaves iconRes at its default of 0.
        if (icon != -9999) notice.iconRes = icon;
        if (click != null) notice.clickIntent = click;
        if (delete != null) notice.deleteIntent = delete;
        notice.ongoing = ongoing;
        // On a fresh entry this always stores the title: count is 0 and this.type already equals
        // type, so the entry starts with count 1.
        notice.addTitle(type, title);
        return notice;
    }

    /**
     * Substitutes the entry's count into its category's pattern, for example 3 for an active entry
     * with three tasks; an entry of any other type yields null.
     */
    private String buildSummaryText(NotificationEntry notice) {
        if (notice == null) {
            return null;
        }
        String pattern;
        Object[] objArgs;
        switch (notice.type) {
            case TYPE_ACTIVE:
                pattern = "%d项任务正在上传";
                objArgs = new Object[]{notice.count};
                break;
            case TYPE_FINISHED:
                pattern = "%d项任务上传完成";
                objArgs = new Object[]{notice.count};
                break;
            case TYPE_ERROR:
                pattern = "%d项任务上传出错";
                objArgs = new Object[]{notice.count};
                break;
            default:
                return null;
        }
        return String.format(pattern, objArgs);
    }


    private void postErrorNotification() {
        ArrayList<UploadInfo> errorList = new ArrayList();
        for (UploadInfo info : this.uploadInfos.values()) {
            if (isError(info)) {
                errorList.add(info);
            }
        }
        if (Logging.isDebugLogging()) {
            Logging.d(logTag, "error download size : " +
                    errorList.size());
        }
        refreshNotification(handler, errorList, TYPE_ERROR);
    }

    /**
     * Drops the stored infos of one category without touching the displayed notification.
     */
    private void removeByType(int type) {
        ArrayList<String> removedPaths = new ArrayList<>();
        for (UploadInfo info : this.uploadInfos.values()) {
            if (matchesType(info, type)) {
                removedPaths.add(info.getSpecifiedPath());
            }
        }
        // 遍历结束后再删除，避免遍历中修改集合
        for (String path : removedPaths) {
            this.uploadInfos.remove(path);
        }
    }

    /**
     * Rebuilds the finished notification from the stored finished infos.
     */
    private void postFinishedNotification() {
        ArrayList<UploadInfo> finishedList = new ArrayList();
        for (UploadInfo info : this.uploadInfos.values()) {
            if (isFinished(info)) {
                finishedList.add(info);
            }
        }
        if (Logging.isDebugLogging()) {
            Logging.d(logTag, "finished download size : " +
                    finishedList.size());
        }
        refreshNotification(handler, finishedList, TYPE_FINISHED);
    }

    /**
     * Each predicate first requires a non-null, visible info, so hidden tasks fall into no
     * category at all.
     */
    private boolean isFinished(UploadInfo info) {
        if (info != null && info.isVisibility()) {
            if (info.getStatus() == DownloadStatus.STATUS_FINISHED) {
                return true;
            }
        }
        return false;
    }

    private boolean isError(UploadInfo info) {
        if (info != null && info.isVisibility()) {
            if (info.getStatus() == DownloadStatus.STATUS_ERROR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waiting, pending and running all count as active and share the one ongoing notification.
     */
    private boolean isActive(UploadInfo info) {
        if (info != null && info.isVisibility()) {
            int status = info.getStatus();
            if (status == DownloadStatus.STATUS_WAITING ||
                    status == DownloadStatus.STATUS_PENDDING ||
                    status == DownloadStatus.STATUS_RUNNING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accumulates one category's notification: its type, display settings, a count of added tasks
     * and the first two titles, skipping a repeat of the first.
     */
    static class NotificationEntry {
        int type;
        String text;
        int iconRes;
        Intent clickIntent;
        Intent deleteIntent;
        boolean ongoing;
        long totalBytes = 0;
        long totalLength = 0;
        int count = 0;
        String[] titles = new String[2];
        String pendingTitle = null;
        int sequence;

        /**
         * Accepted only when the category matches or none is set yet. A title is dropped only when
         * count is 1 and it equals titles[0] ignoring case. From the third call on, titles are no
         * longer stored but are still counted, repeats included.
         */
        void addTitle(int type, String title) {
            if (type == this.type || this.type == TYPE_NONE) {
                this.type = type;
                if (count < 2) {
                    if (count > 0) {
                        if (titles[0].equalsIgnoreCase(title)) {
                            return;//去掉重复的Title
                        }
                    }
                    titles[count] = title;
                }
                this.count++;
            }
        }

        /**
         * Byte totals are added only when bytesTotal is positive, and they are added before the
         * duplicate-title check, so a repeated title still adds its bytes without raising count.
         * Unlike addTitle, there is no type check.
         */
        void addProgress(String title, long bytesSoFar, long bytesTotal) {
            if (bytesTotal > 0) {
                this.totalLength += bytesTotal;
                this.totalBytes += bytesSoFar;
            }
            if (count < 2) {
                if (count > 0) {
                    if (titles[0].equalsIgnoreCase(title)) {
                        return;//去掉重复的Title
                    }
                }
                titles[count] = title;
            }
            this.count++;
        }
    }

    /**
     * Drops the handler's record for this category id, then forgets the stored infos of that
     * category so the next refresh of it does not list them again.
     */
    public void removeNotification(int typeFlag) {
        handler.removeNotificationId(logTag, typeFlag);
        removeByType(typeFlag);
    }


    /**
     * Active, finished and error infos replace whatever was stored for that path, and the
     * notifications are rebuilt from the map.
     */
    public void handleInfo(NotificationHandler handler, UploadInfo newInfo) {
        if (Logging.isDebugLogging()) Logging.d(logTag, "updateNotification");
        // Each branch refreshes the category the task may have come from before its new one: an
        // active task may have been in error, and finished or errored tasks leave the active list.
        // Infos matching none of the three, such as hidden or stopped ones, are neither stored nor
        // shown.
        if (isActive(newInfo)) {
            uploadInfos.put(newInfo.getSpecifiedPath(), newInfo);
            postErrorNotification();
            postActiveNotification();
        } else if (isFinished(newInfo)) {
            uploadInfos.put(newInfo.getSpecifiedPath(), newInfo);
            postActiveNotification();
            postFinishedNotification();
        } else if (isError(newInfo)) {
            uploadInfos.put(newInfo.getSpecifiedPath(), newInfo);
            postActiveNotification();
            postErrorNotification();
        }
    }

    /**
     * Forgets the info without refreshing any notification.
     */
    public void removeUploadInfo(String specifiedPath) {
        uploadInfos.remove(specifiedPath);
    }

    public void handleFinishInstall(NotificationHandler handler, UploadInfo newInfo) {
        if (Logging.isDebugLogging()) Logging.d(logTag, "updateFinishInstallNotification");
        // Type 3 infos are removed by path and their notification rebuilt. Other types go through
        // handleInfo, and then the entry keyed by their specified path is removed.
        if (newInfo.getType() == 3) {
            cancelNotification(this.handler, newInfo.getSpecifiedPath());
        } else {
            // The info is shown first and forgotten only afterward, so it stays in the posted
            // notification until its category is next refreshed.
            handleInfo(this.handler, newInfo);
            removeUploadInfo(newInfo.getSpecifiedPath());
        }
    }

    @Override
    public void cancelAllNotification(NotificationHandler handler) {
        if (Logging.isDebugLogging()) Logging.d(logTag, "cancelAllNotification");
        // Iterates a copy of the handler's map, so cancelNotificationFormMap never runs while the
        // handler's own map is being iterated.
        Set<Map.Entry<String, Integer>> entrySet;
        TreeMap<String, Integer> map = new TreeMap<String, Integer>();
        TreeMap<String, Integer> notificationMap = this.handler.getNotificationsMap();
        if (notificationMap != null && !notificationMap.isEmpty()) {
            entrySet = notificationMap.entrySet();
            for (Map.Entry<String, Integer> entry : entrySet) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        if (map != null && !map.isEmpty()) {
            entrySet = map.entrySet();
            for (Map.Entry<String, Integer> entry : entrySet) {
                this.handler.cancelNotificationFormMap(entry.getKey(), entry.getValue());
            }
        }
        // Stored infos are cleared; noticesByType keeps its entries, but each refresh discards its
        // own category's entry first.
        uploadInfos.clear();
    }

    /**
     * Looks the info up before removing it so its category is known for the rebuild. An unknown id
     * gives null, which matches no category, so nothing is refreshed.
     */
    @Override
    public void cancelNotification(NotificationHandler handler, String id) {
        if (Logging.isDebugLogging()) Logging.d(logTag, "cancelNotification id = " + id);
        if (uploadInfos != null) {
            UploadInfo info = this.uploadInfos.get(id);
            uploadInfos.remove(id);
            if (isActive(info)) {
                postActiveNotification();
            } else if (isError(info)) {
                postErrorNotification();
            } else if (isFinished(info)) {
                postFinishedNotification();
            }
        }
    }

    /**
     * The cast throws ClassCastException if a CommonInfo of another subclass is passed.
     */
    @Override
    public void updateFinishInstallNotification(NotificationHandler handler, CommonInfo info) {
        handleFinishInstall(handler, (UploadInfo) info);
    }

    @Override
    public void updateNotification(NotificationHandler handler, CommonInfo info) {
        handleInfo(handler, (UploadInfo) info);
    }

    /**
     * Skips null and wifi-only entries. Active infos are stored first and shown with a single
     * active refresh. Visible inactive infos then go one by one through handleInfo, and hidden
     * ones are removed by path, rebuilding the category they were stored under.
     */
    @Override
    public void updateNotification(NotificationHandler handler, Collection<UploadInfo> UploadInfos) {
        if (UploadInfos == null || UploadInfos.isEmpty()) return;
        ArrayList<UploadInfo> inactiveInfos = new ArrayList<>();
        for (UploadInfo info : UploadInfos) {
            if (info == null) continue;
            // 仅支持wifi的任务不显示通知
            if (DownloadFlag.isOnlySupportWifi(info.getSupportNetType())) continue;
            if (isActive(info)) {
                uploadInfos.put(info.getSpecifiedPath(), info);
            } else {
                if (info.isVisibility()) {
                    inactiveInfos.add(info);
                } else {
                    cancelNotification(this.handler, info.getSpecifiedPath());
                }
            }
        }
        postActiveNotification();
        for (UploadInfo info : inactiveInfos) {
            handleInfo(this.handler, info);
        }
    }
}
