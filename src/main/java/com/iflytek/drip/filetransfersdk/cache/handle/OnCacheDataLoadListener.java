package com.iflytek.drip.filetransfersdk.cache.handle;

import java.util.List;

/**
 * Receives the objects a query task found, or null when it found none.
 */
public interface OnCacheDataLoadListener<T> {

	void onDataLoaded(List<T> datas, boolean fromMemory);
}
