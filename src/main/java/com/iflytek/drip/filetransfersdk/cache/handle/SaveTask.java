/*
 * Collects objects through save and saveAll. call then writes them all into the memory cache and
 * inserts them into the disk cache, returning the disk result.
 */
package com.iflytek.drip.filetransfersdk.cache.handle;

import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;
import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.cache.mem.MemoryCache;

import java.util.Collection;
import java.util.LinkedList;

/**
 * 对象保存任务
 * 
 */
public final class SaveTask extends CacheTask<Boolean> {

	private Collection<CacheSupport> mDatas = new LinkedList<CacheSupport>();

	public SaveTask(MemoryCache memCache, DiskCache diskCache) {
		super(memCache, diskCache);
	}

	@Override
	public Boolean call() throws Exception {
		mMemCache.saveAll(mDatas);
		return mDiskCache.insertAll(mDatas);
	}

	@Override
	protected void reset() {
		// call leaves the list untouched, so collected objects stay until the task is recycled.
		mDatas.clear();
	}

	public <T extends CacheSupport> void save(T data) {
		mDatas.add(data);
	}

	public <T extends CacheSupport> void saveAll(Collection<T> datas) {
		mDatas.addAll(datas);
	}

}
