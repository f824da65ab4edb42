/*
 * Object cache for download tasks. The constructor builds a configuration naming the database
 * file, its version, the disk cache from DownloadMgrCreator and the DownloadInfoDao registration,
 * then hands it to init.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

import android.content.Context;

import com.iflytek.drip.filetransfersdk.cache.core.ObjectCacheConfiguration;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;

/**
 * 下载缓存。
 */
public class DownloadTaskCache extends CommonObjectCache {

    private static final int DB_VERSION = 2;
    /**
     * Changing this name would open a different database file and leave the rows in the old one
     * unread.
     */
    private static final String DB_NAME = "donwload_task.db";

    public DownloadTaskCache(Context context) {
        super();

        ObjectCacheConfiguration configuration = new ObjectCacheConfiguration.Builder()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setDiskCache(DownloadMgrCreator.instance().createDownloadDiskCache())
                .registerCache(DownloadInfoDao.class, 0, 0)
                .setDbCacheCount(1)
                .build();
        init(context, configuration);
    }
}
