/*
 * Keeps CacheSupport objects in memory, one object per key (type 1) or a list per key (type 2) as
 * each class's options choose, with keys from MemeKeyGenerator. Every change goes through
 * modifyCacheCount, which moves the key to the end of its priority list, adjusts the object count
 * and calls lruRemove once the count passes the configured maximum. Public methods are
 * synchronized, so the maps, priority lists and count change on one thread at a time.
 */
package com.iflytek.drip.filetransfersdk.cache.mem;

import android.content.ContentValues;
import android.util.SparseArray;

import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;
import com.iflytek.drip.filetransfersdk.cache.core.CacheSupportOptions;
import com.iflytek.drip.filetransfersdk.cache.core.ClusterQuery;
import com.iflytek.drip.filetransfersdk.cache.core.ColumnMode;
import com.iflytek.drip.filetransfersdk.cache.core.ObjectCacheConfiguration;
import com.iflytek.drip.filetransfersdk.cache.util.BaseUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LruMemCache implements MemoryCache {

	private HashMap<String, CacheSupport> mSingleObjCache;

	private HashMap<String, List<CacheSupport>> mListObjCache;

	private ObjectCacheConfiguration mConfig;

	/**
	 * Keys per priority, oldest-touched first, because modifyCacheCount re-appends a key each time
	 * it is touched.
	 */
	private SparseArray<List<String>> mPriorityForKeys;

	private MemeKeyGenerator mKeyGenerator;

	/**
	 * 对象的数量
	 */
	private int mObjectCount;

	public LruMemCache(ObjectCacheConfiguration config) {
		mConfig = config;
		mKeyGenerator = new MemeKeyGenerator();
		mSingleObjCache = new HashMap<String, CacheSupport>();
		mListObjCache = new HashMap<String, List<CacheSupport>>();
		mPriorityForKeys = new SparseArray<List<String>>();
	}

	/**
	 * LRU移除
	 */
	private void lruRemove() {
		// 先移除优先级为1的
		int removeCount = 0;
		// Every priority 1 key is evicted, whatever the count, before any other priority is
		// touched.
		List<String> memeKeys = mPriorityForKeys.get(1);
		if (memeKeys != null) {
			CacheSupport object;
			Collection<CacheSupport> objectList;
			for (String memeKey : memeKeys) {
				object = mSingleObjCache.remove(memeKey);
				if (object != null) {
					removeCount++;
				} else {
					objectList = mListObjCache.remove(memeKey);
					if (objectList != null) {
						removeCount += objectList.size();
					}
				}
			}
		}
		mObjectCount -= removeCount;
		if (mObjectCount <= mConfig.getMemMaxCount()) return;

		// 移除低优先级的
		memeKeys = mPriorityForKeys.get(0);
		if (memeKeys != null) {
			CacheSupport object;
			Collection<CacheSupport> objectList;
			// Priority 0 keys are evicted oldest first until the count is within the maximum; with
			// a maximum of 100 and a count of 103, removing a 5-object list leaves 98 and stops.
			for (String memeKey : memeKeys) {
				object = mSingleObjCache.remove(memeKey);
				if (object != null) {
					mObjectCount--;
					if (mObjectCount <= mConfig.getMemMaxCount()) return;
				} else {
					objectList = mListObjCache.remove(memeKey);
					if (objectList != null) {
						mObjectCount -= objectList.size();
						if (mObjectCount <= mConfig.getMemMaxCount()) return;
					}
				}
			}
		}

		// 移除高优先级的
		int highRemCount = 0;
		// If the count is still over, every priority -1 key is evicted in one pass with no further
		// check.
		memeKeys = mPriorityForKeys.get(-1);
		if (memeKeys != null) {
			CacheSupport object;
			List<CacheSupport> objectList;
			for (String memeKey : memeKeys) {
				object = mSingleObjCache.remove(memeKey);
				if (object != null) {
					highRemCount++;
				} else {
					objectList = mListObjCache.remove(memeKey);
					if (objectList != null) {
						highRemCount += objectList.size();
					}
				}
			}
		}
		mObjectCount -= highRemCount;

	}

	/***
	 * 修改缓存的优先级对象数量
	 */
	private void modifyCacheCount(int priority, String memeKey, int addCount) {
		// A priority of -2 is skipped entirely, leaving the lists and the count unchanged.
		if (priority == -2) return;
		List<String> memeKeys = mPriorityForKeys.get(priority);
		if (memeKeys == null) {
			memeKeys = new ArrayList<String>();
			mPriorityForKeys.put(priority, memeKeys);
		}
		// Removing and then re-adding moves the key to the end, so even a touch that adds 0 makes
		// it most recent for eviction.
		memeKeys.remove(memeKey);
		memeKeys.add(memeKey);
		mObjectCount += addCount;
		// With a maximum of 100, a count of 100 plus one new object gives 101 and triggers
		// eviction.
		if (mObjectCount > mConfig.getMemMaxCount()) {
			lruRemove();
		}
	}

	/**
	 * Lookups never call modifyCacheCount, so reading an entry leaves its eviction order as it is;
	 * a missing or empty entry gives null, not an empty list.
	 */
	@Override
	public synchronized <T extends CacheSupport> List<T> find(Class<T> clazz,
			ClusterQuery query) {
		CacheSupportOptions options = mConfig.getSupportOptions(clazz.getName());
		String memeKey = mKeyGenerator.getMemKey(options, query);
		// A null options object yields a null key, so this return comes before options is
		// dereferenced below.
		if (memeKey == null) return null;
		switch (options.getMemCacheType()) {
		case 1:
			T object = (T) mSingleObjCache.get(memeKey);
			if (object != null) {
				// A single object is wrapped in a one-element list so both cache types return the
				// same shape.
				List<T> list = new ArrayList<T>(1);
				list.add(object);
				return list;
			}
			break;
		case 2:
			List<CacheSupport> objectList = mListObjCache.get(memeKey);
			if (BaseUtils.isNullOrEmpty(objectList)) {
				return null;
			}
			List<T> list = new ArrayList<T>();
			for (CacheSupport data : objectList) {
				list.add((T) data);
			}
			return list;
		default:
			break;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized <T extends CacheSupport> void remove(T data) {
		CacheSupportOptions options = mConfig.getSupportOptions(data.getClass().getName());
		String memeKey = mKeyGenerator.getMemKey(options, data);
		if (memeKey == null) return;
		int priority = -2;
		switch (options.getMemCacheType()) {
		case 1:
			CacheSupport object = mSingleObjCache.remove(memeKey);
			if (object == null) return;
			priority = options.getPriority();
			break;
		case 2:
			List<CacheSupport> objectList = mListObjCache.get(memeKey);
			// List entries are matched by equals; if the object is not in the list, nothing
			// changes.
			if (objectList == null || !objectList.remove((T) data)) return;
			priority = options.getPriority();
			break;
		default:
			return;
		}
		// The list key stays in the map even when its list becomes empty.
		modifyCacheCount(priority, memeKey, -1);
	}

	@Override
	public synchronized <T extends CacheSupport> void remove(Class<T> clazz,
			String... queryConditions) {
		CacheSupportOptions options = mConfig.getSupportOptions(clazz.getName());
		String memeKey = mKeyGenerator.getMemKey(options, queryConditions);
		if (memeKey == null) return;
		switch (options.getMemCacheType()) {
		case 1:
			CacheSupport object = mSingleObjCache.remove(memeKey);
			if (object != null) {
				modifyCacheCount(options.getPriority(), memeKey, -1);
			}
			break;
		case 2:
			// Removing by conditions drops the whole list under the key, and the count falls by
			// its size.
			List<CacheSupport> objectList = mListObjCache.remove(memeKey);
			if (objectList != null) {
				modifyCacheCount(options.getPriority(), memeKey, -objectList.size());
			}
			break;
		default:
			break;
		}
	}

	private <T extends CacheSupport> boolean save(T data,
			CacheSupportOptions options, String memeKey) {
		switch (options.getMemCacheType()) {
		case 1:
			// Replacing an object under an existing key adds 0, so for type 1 the count moves with
			// keys.
			Object objObjects = mSingleObjCache.put(memeKey, data);
			if (objObjects != null) {
				modifyCacheCount(options.getPriority(), memeKey, 0);
			} else {
				modifyCacheCount(options.getPriority(), memeKey, 1);
			}
			return true;
		case 2:
			List<CacheSupport> cacheObjects = mListObjCache.get(memeKey);
			if (cacheObjects == null) {
				cacheObjects = new ArrayList<CacheSupport>();
				mListObjCache.put(memeKey, cacheObjects);
			}
			// Removing an equal object before adding keeps one copy per equals and moves it to the
			// end of the list.
			boolean replaced = cacheObjects.remove(data);
			cacheObjects.add(data);
			if (replaced) {
				modifyCacheCount(options.getPriority(), memeKey, 0);
			} else {
				modifyCacheCount(options.getPriority(), memeKey, 1);
			}
			return true;
		}
		return false;
	}

	@Override
	public synchronized <T extends CacheSupport> boolean save(T data) {
		CacheSupportOptions options = mConfig.getSupportOptions(data.getClass().getName());
		String memeKey = mKeyGenerator.getMemKey(options, data);
		if (memeKey == null) return false;
		return save(data, options, memeKey);
	}

	@SuppressWarnings("unchecked")
	private void updateData(CacheSupport data, ContentValues values,
			CacheSupportOptions options) {
		// Each ContentValues key is taken as a column name and mapped through the options to a
		// field; keys without a column mode or field are skipped.
		for (Map.Entry<String, Object> attr : values.valueSet()) {
			ColumnMode columnMode = options.getColumnMode(attr.getKey());
			if (columnMode == null) continue;
			Field field = BaseUtils.getField(data.getClass(),
					columnMode.getField());
			if (field == null) continue;
			Object fValue = attr.getValue();
			field.setAccessible(true);
			try {
				// A value of the wrong type makes set throw IllegalArgumentException, which is
				// caught; that field keeps its old value and the remaining columns are still
				// applied.
				field.set(data, fValue);
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized <T extends CacheSupport> boolean save(Class<T> clazz,
			ContentValues values, String... queryConditions) {
		CacheSupportOptions options = mConfig.getSupportOptions(clazz.getName());
		String memeKey = mKeyGenerator.getMemKey(options, queryConditions);
		if (memeKey == null) return false;
		CacheSupport data;
		List<CacheSupport> list;
		switch (options.getMemCacheType()) {
		case 1:
			data = mSingleObjCache.get(memeKey);
			// Only objects already cached are changed; a miss returns false and caches nothing.
			if (data == null) return false;
			updateData(data, values, options);
			modifyCacheCount(options.getPriority(), memeKey, 0);
			return true;
		case 2:
			list = mListObjCache.get(memeKey);
			if (list == null) return false;
			for (CacheSupport object : list) {
				updateData(object, values, options);
			}
			modifyCacheCount(options.getPriority(), memeKey, 0);
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public synchronized <T extends CacheSupport> boolean saveAll(
			Collection<T> datas) {
		if (BaseUtils.isNullOrEmpty(datas)) return false;
		String memeKey = null;
		CacheSupportOptions options = null;
		Object objObject;
		boolean successive = false;
		// 单个保存
		for (T data : datas) {
			// The options are taken from the first element only; each element is saved under its own key.
			if (memeKey == null) {
				options = mConfig.getSupportOptions(data.getClass().getName());
				memeKey = mKeyGenerator.getMemKey(options, data);
				if (memeKey == null) return false;
				// For type 2 the first element's key stands for the whole collection. The list is
				// replaced by a copy of all elements and the count changes by the size difference,
				// so an old list of 3 and 5 new elements add 2.
				if (options.getMemCacheType() == 2) {
					// 这种模式直接将整个List替换
					objObject = mListObjCache.put(memeKey, new ArrayList<CacheSupport>(
							(Collection<? extends CacheSupport>) datas));
					if (objObject != null) {
						modifyCacheCount(options.getPriority(), memeKey, datas.size()
								- ((List<T>) objObject).size());
					} else {
						modifyCacheCount(options.getPriority(), memeKey, datas.size());
					}
					return true;
				}
			}
			String dataKey = mKeyGenerator.getMemKey(options, data);
			// True when at least one element was stored; elements whose key cannot be built are
			// skipped.
			if (dataKey != null) successive |= save(data, options, dataKey);
		}
		return successive;
	}

}
