/*
 * Sets up the store for upload tasks. The constructor builds a configuration for a database file
 * of its own at schema version 1, takes its disk cache from the shared DownloadMgrCreator, and
 * registers the UploadInfoDao table. It then passes that configuration to the parent's init, so
 * every setting has to be on the builder before that call.
 */
package com.iflytek.drip.filetransfersdk.upload;

import android.content.Context;

import com.iflytek.drip.filetransfersdk.cache.core.ObjectCacheConfiguration;
import com.iflytek.drip.filetransfersdk.download.impl.CommonObjectCache;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;

/**
 * Upload task cache: the upload_task table of UploadInfo, in its own database.
 */
public class UploadCache extends CommonObjectCache {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "upload_task.db";

    public UploadCache(Context context) {
        super();
        ObjectCacheConfiguration configuration = new ObjectCacheConfiguration.Builder()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setDiskCache(DownloadMgrCreator.instance().createDownloadDiskCache())
                .registerCache(UploadInfoDao.class, 0, 0)
                .setDbCacheCount(1)
                .build();
        init(context, configuration);
    }
}
