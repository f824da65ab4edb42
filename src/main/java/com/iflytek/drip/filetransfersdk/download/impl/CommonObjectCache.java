package com.iflytek.drip.filetransfersdk.download.impl;

import android.content.Context;

import com.iflytek.drip.filetransfersdk.cache.core.DataCache;
import com.iflytek.drip.filetransfersdk.cache.core.ObjectCacheConfiguration;
import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.cache.handle.CacheHandler;
import com.iflytek.drip.filetransfersdk.cache.handle.SaveDiskTask;
import com.iflytek.drip.filetransfersdk.cache.mem.LruMemCache;
import com.iflytek.drip.filetransfersdk.cache.mem.MemoryCache;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.HashMap;
import java.util.Map;

/**
 * The task cache of a transfer manager: the data caches its configuration registers, over one
 * memory cache and one disk cache (SQLite unless the configuration gives another).
 */
public class CommonObjectCache {

	private static final String TAG = "CommonObjectCache";

	/** Idle time after which the database file is closed. */
	private static final long DB_SAVE_INTERVAL = 10 * 1000;

	private final Map<Class<?>, DataCache<?>> mDataCaches = new HashMap<Class<?>, DataCache<?>>();

	public CommonObjectCache() {
	}

	protected void init(Context context, ObjectCacheConfiguration configuration) {
		DiskCache diskCache = configuration.getDiskCache();
		if (diskCache == null) {
			diskCache = new DiskCache();
		}
		diskCache.open(context, configuration);
		MemoryCache memCache = new LruMemCache(configuration);
		CacheHandler handler = new CacheHandler(DB_SAVE_INTERVAL, new SaveDiskTask(diskCache));
		for (Class<? extends DataCache> cacheClass : configuration.getCacheClasses()) {
			try {
				DataCache<?> cache = cacheClass.newInstance();
				cache.attach(configuration, memCache, diskCache, handler);
				mDataCaches.put(cacheClass, cache);
			} catch (InstantiationException | IllegalAccessException e) {
				Logging.e(TAG, "cannot create " + cacheClass.getName(), e);
			}
		}
	}

	/** The registered data cache of that class, or null. */
	@SuppressWarnings("unchecked")
	public <D extends DataCache<?>> D getDataCache(Class<D> cacheClass) {
		return (D) mDataCaches.get(cacheClass);
	}
}
