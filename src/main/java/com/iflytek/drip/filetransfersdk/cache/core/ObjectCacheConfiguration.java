package com.iflytek.drip.filetransfersdk.cache.core;

import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings of one object cache: the database file, the data caches it serves, and the memory
 * limit. The storage options of each cached class are made when a data cache first handles it.
 */
public final class ObjectCacheConfiguration {

	private final String mDbName;
	private final int mDbVersion;
	private final DiskCache mDiskCache;
	private final int mMemMaxCount;
	private final Map<Class<? extends DataCache>, int[]> mCaches;
	private final Map<String, CacheSupportOptions> mOptions = new ConcurrentHashMap<String, CacheSupportOptions>();

	private ObjectCacheConfiguration(Builder builder) {
		mDbName = builder.mDbName;
		mDbVersion = builder.mDbVersion;
		mDiskCache = builder.mDiskCache;
		mMemMaxCount = builder.mDbCacheCount;
		mCaches = Collections.unmodifiableMap(new LinkedHashMap<Class<? extends DataCache>, int[]>(builder.mCaches));
	}

	public String getDbName() {
		return mDbName;
	}

	public int getDbVersion() {
		return mDbVersion;
	}

	/** The disk cache given to the builder, or null for the default one. */
	public DiskCache getDiskCache() {
		return mDiskCache;
	}

	/** The most objects kept in memory. */
	public int getMemMaxCount() {
		return mMemMaxCount;
	}

	public Set<Class<? extends DataCache>> getCacheClasses() {
		return mCaches.keySet();
	}

	/** The options of a cached class, or null before any data cache has handled it. */
	public CacheSupportOptions getSupportOptions(String className) {
		return mOptions.get(className);
	}

	/**
	 * The options of a cached class, made on first use with the memory settings that the data
	 * cache handling it was registered with.
	 */
	CacheSupportOptions getSupportOptions(Class<? extends CacheSupport> clazz, Class<? extends DataCache> cacheClass) {
		CacheSupportOptions options = mOptions.get(clazz.getName());
		if (options == null) {
			int[] memory = mCaches.get(cacheClass);
			options = new CacheSupportOptions(clazz, memory != null ? memory[0] : 0, memory != null ? memory[1] : 0);
			mOptions.put(clazz.getName(), options);
		}
		return options;
	}

	public static class Builder {
		private String mDbName;
		private int mDbVersion = 1;
		private DiskCache mDiskCache;
		private int mDbCacheCount;
		private final Map<Class<? extends DataCache>, int[]> mCaches = new LinkedHashMap<Class<? extends DataCache>, int[]>();

		public Builder setDbName(String dbName) {
			mDbName = dbName;
			return this;
		}

		public Builder setDbVersion(int dbVersion) {
			mDbVersion = dbVersion;
			return this;
		}

		/** Null keeps the default SQLite disk cache. */
		public Builder setDiskCache(DiskCache diskCache) {
			mDiskCache = diskCache;
			return this;
		}

		/**
		 * Adds a data cache. memCacheType and priority apply to the classes it stores, see
		 * CacheSupportOptions; memCacheType 0 keeps them on disk only.
		 */
		public Builder registerCache(Class<? extends DataCache> cacheClass, int memCacheType, int priority) {
			mCaches.put(cacheClass, new int[] {memCacheType, priority});
			return this;
		}

		/** The most cached objects held in memory. */
		public Builder setDbCacheCount(int count) {
			mDbCacheCount = count;
			return this;
		}

		public ObjectCacheConfiguration build() {
			return new ObjectCacheConfiguration(this);
		}
	}
}
