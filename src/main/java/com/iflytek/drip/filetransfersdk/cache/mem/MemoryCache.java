package com.iflytek.drip.filetransfersdk.cache.mem;

import android.content.ContentValues;

import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;
import com.iflytek.drip.filetransfersdk.cache.core.ClusterQuery;

import java.util.Collection;
import java.util.List;

/**
 * The memory side of the object cache. A query it cannot answer returns null, and the disk cache
 * is asked instead.
 */
public interface MemoryCache {

	<T extends CacheSupport> List<T> find(Class<T> clazz, ClusterQuery query);

	<T extends CacheSupport> void remove(T data);

	<T extends CacheSupport> void remove(Class<T> clazz, String... queryConditions);

	<T extends CacheSupport> boolean save(T data);

	<T extends CacheSupport> boolean save(Class<T> clazz, ContentValues values, String... queryConditions);

	<T extends CacheSupport> boolean saveAll(Collection<T> datas);
}
