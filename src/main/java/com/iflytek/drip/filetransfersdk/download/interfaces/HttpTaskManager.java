/*
 * Declares the contract for a component that runs and tracks HTTP download tasks. It is generic
 * over the listener type it notifies and the observer-info type it reports. A task is started from
 * a URL, a target location and name, a MIME type and a visibility flag, optionally with a range
 * length, a Bundle of extra data and a caller-chosen task id. Afterwards tasks are addressed by
 * URL, by type or all at once for stopping, restarting, resuming and removal. Listeners attach
 * globally or per task id, and destroy ends use of the manager.
 */
package com.iflytek.drip.filetransfersdk.download.interfaces;

import android.os.Bundle;

import com.iflytek.drip.filetransfersdk.download.CommonObserverInfo;

import java.util.List;

public interface HttpTaskManager<On_TaskListener extends OnTaskListener, Common_ObserverInfo extends CommonObserverInfo> {

    /**
     * Constant key, visible to every implementation and caller, under which external request
     * headers are passed.
     */
    String REQUEST_HEADERS = "external_request_headers";

    int getMaxTotalTaskNumber();
    void setMaxTotalTaskNumber(final int maxDownloadTaskNumber);
    void startDownload(final String url, final String location, final String name, final String mimetype, final int visibility);
    void startDownload(final String url, final String location, final String name, final String mimetype, final Bundle extralInfo, final int visibility);
    void startDownload(final String url, final String location, final String name, final String mimetype, final String rangeLength, final Bundle extralInfo, final int visibility);
    void startDownload(final int taskId, final String url, final String location, final String name, final String mimetype, final String rangeLength, final Bundle extralInfo, final int visibility);

    void onInstallFinish(int taskId, String packageName, String path, int result);

    void changeAllVisibility(final boolean isVisible);
    void changeVisibility(final String url, final boolean isVisible);

    void stop(final String url);
    void stopAll();
    void restart(final String url);
    void restartAll();
    void resume(final String url);
    void resumeAll();
    void removeByUrl(final String url);
    void removeByType(final int type);
    void removeAll();

    void addOnDownloadTaskListener(final On_TaskListener onDownloadSingleTaskListener);
    void addOnDownloadTaskListener(final int taskId, final On_TaskListener listener);
    void removeOnDownloadTaskListener(final On_TaskListener onDownloadSingleTaskListener);

    List<Common_ObserverInfo> getObserverInfoByType(final int type);
    List<Common_ObserverInfo> getAllObserverInfos();
    Common_ObserverInfo getObserverInfoByUrl(String mDownloadUrl);

    void setInstallCallback(InstallCallback installCallback);

    void destroy();
}
