/*
 * Deletes cached objects of a class that match conditions: detele stores the arguments, call
 * removes matches from memory and then from disk, and reset drops the arguments when the task is
 * recycled.
 */
package com.iflytek.drip.filetransfersdk.cache.handle;

import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;
import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.cache.mem.MemoryCache;

/**
 * 对象删除处理任务
 * 
 */
public final class DeleteTask<T extends CacheSupport> extends CacheTask<Integer> {
	private Class<T> mDelClass;

	private String[] mDelConditions;

	public DeleteTask(MemoryCache memCache, DiskCache diskCache) {
		super(memCache, diskCache);
	}

	@Override
	public Integer call() throws Exception {
		// Stays -1 when no class was set, which keeps an unset task apart from one that deleted
		// zero rows.
		int delCount = -1;
		if (mDelClass != null) {
			mMemCache.remove(mDelClass, mDelConditions);
			delCount = mDiskCache.delete(mDelClass, mDelConditions);

		}
		return delCount;
	}

	public void detele(Class<T> delClass, String... delConditions) {
		mDelClass = delClass;
		mDelConditions = delConditions;
	}

	@Override
	protected void reset() {
		mDelClass = null;
		mDelConditions = null;
	}
	
}
