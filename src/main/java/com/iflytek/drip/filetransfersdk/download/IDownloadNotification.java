package com.iflytek.drip.filetransfersdk.download;

import com.iflytek.drip.filetransfersdk.download.impl.DownloadInfo;

/**
 * Notifications of download tasks.
 */
public interface IDownloadNotification extends CommonNotification<DownloadInfo> {
}
