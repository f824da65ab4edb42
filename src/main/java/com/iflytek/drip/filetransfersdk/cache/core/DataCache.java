package com.iflytek.drip.filetransfersdk.cache.core;

import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.cache.handle.CacheHandler;
import com.iflytek.drip.filetransfersdk.cache.handle.CacheTask;
import com.iflytek.drip.filetransfersdk.cache.handle.DeleteTask;
import com.iflytek.drip.filetransfersdk.cache.handle.QueryTask;
import com.iflytek.drip.filetransfersdk.cache.handle.SaveTask;
import com.iflytek.drip.filetransfersdk.cache.handle.UpdateTask;
import com.iflytek.drip.filetransfersdk.cache.mem.MemoryCache;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Base of the data access objects. Each sync call runs as a cache task on the cache's database
 * thread, memory first and then disk, and waits for its result.
 */
public abstract class DataCache<T extends CacheSupport> {

	private static final String TAG = "DataCache";

	private ObjectCacheConfiguration mConfig;
	private MemoryCache mMemCache;
	private DiskCache mDiskCache;
	private CacheHandler mHandler;

	/** Called once by the object cache that created this data cache. */
	public final void attach(ObjectCacheConfiguration config, MemoryCache memCache, DiskCache diskCache,
							 CacheHandler handler) {
		mConfig = config;
		mMemCache = memCache;
		mDiskCache = diskCache;
		mHandler = handler;
	}

	private void prepare(Class<? extends CacheSupport> clazz) {
		mConfig.getSupportOptions(clazz, getClass());
	}

	private <V> V run(CacheTask<V> task) {
		FutureTask<V> future = new FutureTask<V>(task);
		mHandler.postCacheTask(future);
		try {
			return future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Logging.e(TAG, "cache task failed", e.getCause());
		}
		return null;
	}

	protected <E extends CacheSupport> List<E> syncFind(Class<E> clazz, ClusterQuery query) {
		prepare(clazz);
		QueryTask<E> task = new QueryTask<E>(mMemCache, mDiskCache);
		task.find(clazz, query, null);
		return run(task);
	}

	/** The first object the query finds, or null. */
	protected <E extends CacheSupport> E syncFindFirst(Class<E> clazz, ClusterQuery query) {
		prepare(clazz);
		QueryTask<E> task = new QueryTask<E>(mMemCache, mDiskCache);
		task.findFirst(clazz, query, null);
		List<E> result = run(task);
		return result == null || result.isEmpty() ? null : result.get(0);
	}

	protected <E extends CacheSupport> boolean syncSave(E data) {
		prepare(data.getClass());
		SaveTask task = new SaveTask(mMemCache, mDiskCache);
		task.save(data);
		Boolean saved = run(task);
		return saved != null && saved;
	}

	/** conditions: a where clause and its values; returns the rows changed, or -1. */
	protected <E extends CacheSupport> int syncUpdate(E data, String... conditions) {
		prepare(data.getClass());
		UpdateTask<E> task = new UpdateTask<E>(mMemCache, mDiskCache);
		task.update(data, conditions);
		Integer count = run(task);
		return count != null ? count : -1;
	}

	/** conditions: a where clause and its values, or null for all; returns the rows deleted. */
	protected <E extends CacheSupport> int syncDelete(Class<E> clazz, String... conditions) {
		prepare(clazz);
		DeleteTask<E> task = new DeleteTask<E>(mMemCache, mDiskCache);
		task.detele(clazz, conditions);
		Integer count = run(task);
		return count != null ? count : -1;
	}
}
