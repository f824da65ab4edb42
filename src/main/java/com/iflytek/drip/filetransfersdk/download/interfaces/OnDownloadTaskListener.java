package com.iflytek.drip.filetransfersdk.download.interfaces;

import com.iflytek.drip.filetransfersdk.download.DownloadObserverInfo;

/**
 * Observer of download tasks; getStatus of the info gives the DownloadStatus code.
 */
public interface OnDownloadTaskListener extends OnTaskListener<DownloadObserverInfo> {
}
