package com.iflytek.drip.filetransfersdk.cache.handle;

import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;

import java.util.concurrent.Callable;

/**
 * Run by CacheHandler once the cache has been idle for its interval: the database file is closed,
 * so all writes are on disk. The next cache task opens it again.
 */
public final class SaveDiskTask implements Callable<Boolean> {

	private final DiskCache mDiskCache;

	public SaveDiskTask(DiskCache diskCache) {
		mDiskCache = diskCache;
	}

	@Override
	public Boolean call() {
		mDiskCache.close();
		return true;
	}
}
