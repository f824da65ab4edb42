/*
 * Updates cached objects in two modes: by class with ContentValues and conditions, or by a whole
 * object with conditions. call applies the change to memory first and then to disk, and returns
 * the disk count.
 */
package com.iflytek.drip.filetransfersdk.cache.handle;

import android.content.ContentValues;

import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;
import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.cache.mem.MemoryCache;

/**
 * 对象更新任务
 * 
 */
public final class UpdateTask<T extends CacheSupport> extends CacheTask<Integer> {
	private Class<T> mUpdateClass;
	private T mData;
	private ContentValues mContentValues;
	private String[] mUpdateConds;

	public UpdateTask(MemoryCache memCache, DiskCache diskCache) {
		super(memCache, diskCache);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Integer call() throws Exception {
		int updateCount = -1;
		// Class mode wins if both modes were set; with neither set the result stays -1.
		if (mUpdateClass != null) {
			// This memory step only changes objects already cached under the key built from the
			// conditions.
			mMemCache.save(mUpdateClass, mContentValues, mUpdateConds);
			updateCount = mDiskCache.update(mUpdateClass, mContentValues,
					mUpdateConds);
		} else if (mData != null) {
			mMemCache.save(mData);
			updateCount = mDiskCache.update(mData, mUpdateConds);
		}
		return updateCount;
	}

	@Override
	protected void reset() {
		mUpdateClass = null;
		mData = null;
		mContentValues = null;
		mUpdateConds = null;
	}

	public void update(T data, String... updateConds) {
		mData = data;
		mUpdateConds = updateConds;
	}

	public void update(Class<T> clazz, ContentValues values,
			String... updateConds) {
		mUpdateClass = clazz;
		mContentValues = values;
		mUpdateConds = updateConds;
	}

}
