/*
 * Static factory that builds download and upload task objects behind the CommonHttpTask type. The
 * download task receives the id, type and config, while the upload task is built from the id and
 * config only.
 */
package com.iflytek.drip.filetransfersdk.http.factory;

import com.iflytek.drip.filetransfersdk.http.common.CommonHttpTask;
import com.iflytek.drip.filetransfersdk.http.common.HttpTaskConfig;
import com.iflytek.drip.filetransfersdk.http.download.HttpDownloadTask;
import com.iflytek.drip.filetransfersdk.upload.HttpUploadImpl;

public class HttpTaskFactory {

    public static CommonHttpTask createDownloadTask(long id, int type, HttpTaskConfig config) {
        return new HttpDownloadTask(id, type, config);
    }

    public static CommonHttpTask createUploadTask(long id, int uploadType, HttpTaskConfig config) {
        return new HttpUploadImpl(id, config);
    }
}
