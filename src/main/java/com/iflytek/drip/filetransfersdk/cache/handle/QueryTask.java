/*
 * Looks up objects of a class, trying the memory cache first and falling back to the disk cache,
 * whose non-empty results are copied into memory for later calls. find, findFirst and findLast
 * record the query and listener. call then runs the lookup and hands the listener the whole list,
 * its first element or its last element.
 */
package com.iflytek.drip.filetransfersdk.cache.handle;

import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;
import com.iflytek.drip.filetransfersdk.cache.core.ClusterQuery;
import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.cache.mem.MemoryCache;
import com.iflytek.drip.filetransfersdk.cache.util.BaseUtils;

import java.util.List;

/**
 * @description 对象查询任务
 * 
 */
public final class QueryTask<T extends CacheSupport> extends CacheTask<List<T>> {

	private static final int FIND_ALL = 1;
	private static final int FIND_FIRST = 2;
	private static final int FIND_LAST = 3;

	private ClusterQuery mQuerySql;
	private OnCacheDataLoadListener<T> mListener;
	private Class<T> mQueryClass;
	private int mFindType;

	public QueryTask(MemoryCache memCache, DiskCache diskCache) {
		super(memCache, diskCache);
	}

	private List<T> find(Class<T> clazz, ClusterQuery query) {
		List<T> objects = mMemCache.find(clazz, query);
		// 当内存中没有的时候查询本地DB
		if (BaseUtils.isNullOrEmpty(objects)) {
			// 从本地DB中去查询缓存句柄
			objects = mDiskCache.find(clazz, query);
			if (!BaseUtils.isNullOrEmpty(objects)) {
				mMemCache.saveAll(objects);
			}
		}
		return objects;
	}

	@Override
	public List<T> call() throws Exception {
		List<T> objects = null;
		// After reset mFindType is 0, so no case matches, the listener is not called and null is
		// returned.
		switch (mFindType) {
		case FIND_ALL:
			objects = find(mQueryClass, mQuerySql);
			if (mListener != null) {
				mListener.onDataLoaded(objects, false);
			}
			break;
		case FIND_FIRST:
			objects = find(mQueryClass, mQuerySql);
			if (mListener != null) {
				if (!BaseUtils.isNullOrEmpty(objects)) {
					// Passes a one-element view of the result list rather than a copy.
					mListener.onDataLoaded(objects.subList(0, 1), false);
				} else {
					mListener.onDataLoaded(null, false);
				}
			}
			break;
		case FIND_LAST:
			objects = find(mQueryClass, mQuerySql);
			if (mListener != null) {
				if (!BaseUtils.isNullOrEmpty(objects)) {
					int size = objects.size();
					// For five results this is subList(4, 5), the last element alone.
					mListener.onDataLoaded(objects.subList(size - 1, size), false);
				} else {
					mListener.onDataLoaded(null, false);
				}
			}
			break;
		}
		// The full result list is returned whatever the find type; only the listener sees the
		// trimmed view.
		return objects;
	}

	public void find(Class<T> clazz, ClusterQuery query,
			OnCacheDataLoadListener<T> listener) {
		mFindType = FIND_ALL;
		mListener = listener;
		mQuerySql = query;
		mQueryClass = clazz;
	}

	public void findFirst(Class<T> clazz, ClusterQuery query,
			OnCacheDataLoadListener<T> listener) {
		mFindType = FIND_FIRST;
		mListener = listener;
		mQuerySql = query;
		mQueryClass = clazz;
	}

	public void findLast(Class<T> clazz, ClusterQuery query,
			OnCacheDataLoadListener<T> listener) {
		mFindType = FIND_LAST;
		mListener = listener;
		mQuerySql = query;
		mQueryClass = clazz;
	}

	@Override
	protected void reset() {
		mFindType = 0;
		mListener = null;
		mQuerySql = null;
		mQueryClass = null;
	}

}
