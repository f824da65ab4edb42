package com.iflytek.drip.filetransfersdk.download.interfaces;

/**
 * The download manager that DownloadFactory makes. Its listeners are OnDownloadTaskListeners and
 * its observer infos DownloadObserverInfos; the type is raw because DownloadTaskManager extends
 * the task manager without type arguments.
 */
public interface DownloadManager extends HttpTaskManager {
}
