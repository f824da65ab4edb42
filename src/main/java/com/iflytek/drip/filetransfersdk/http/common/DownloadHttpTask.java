/*
 * Binds the generic task contract to download tasks driven by DownloadInfo.
 */
package com.iflytek.drip.filetransfersdk.http.common;

import com.iflytek.drip.filetransfersdk.download.impl.DownloadInfo;

public interface DownloadHttpTask extends CommonHttpTask<DownloadHttpTask, DownloadInfo> {

}
