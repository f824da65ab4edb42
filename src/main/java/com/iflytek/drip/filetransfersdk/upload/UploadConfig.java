/*
 * Upload task contract over UploadInfo, with a 52,428,800-byte (50 << 20) size cap.
 */
package com.iflytek.drip.filetransfersdk.upload;

import com.iflytek.drip.filetransfersdk.http.common.CommonHttpTask;

public interface UploadConfig  extends CommonHttpTask<UploadConfig,UploadInfo>{

    long MAX_FILE_SIZE = (50 << 20); // 最大传输文件的大小,目前设定为50M
}
