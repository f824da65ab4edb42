package com.iflytek.drip.filetransfersdk.cache.core;

/**
 * Base of every object the cache stores. The disk cache keeps the row id here.
 */
public abstract class CacheSupport {

	/**
	 * Row id in the disk cache, 0 until the object is first saved.
	 */
	protected long mDbId;

	public long getDbId() {
		return mDbId;
	}

	public void setDbId(long dbId) {
		mDbId = dbId;
	}
}
