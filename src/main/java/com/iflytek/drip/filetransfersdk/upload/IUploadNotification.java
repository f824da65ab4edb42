package com.iflytek.drip.filetransfersdk.upload;

import com.iflytek.drip.filetransfersdk.download.CommonNotification;

/**
 * Notifications of upload tasks.
 */
public interface IUploadNotification extends CommonNotification<UploadInfo> {
}
