/*
 * Base Callable for cache operations that holds the memory and disk caches and a recycle mark, so
 * instances can be pooled. recycle marks the task and clears its subclass state, and reuse clears
 * the mark before the task is set up again.
 */
package com.iflytek.drip.filetransfersdk.cache.handle;

import com.iflytek.drip.filetransfersdk.cache.db.DiskCache;
import com.iflytek.drip.filetransfersdk.cache.mem.MemoryCache;

import java.util.concurrent.Callable;

/**
 * 缓存任务
 */
public abstract class CacheTask<V> implements Callable<V> {
    protected DiskCache mDiskCache;
    protected MemoryCache mMemCache;
    /**
     * Volatile so a mark set on one thread is seen by canResue on another.
     */
    private volatile boolean mRecycle;

    public CacheTask(MemoryCache memCache, DiskCache diskCache) {
        mMemCache = memCache;
        mDiskCache = diskCache;
    }

    boolean canResue() {
        return mRecycle;
    }

    void reuse() {
        mRecycle = false;
    }


    /**
     * 尝试快速获取结果
     */
    public V tryQuickCall() {
        return null;
    }

    public void recycle() {
        // Makes recycle idempotent, so reset runs once per recycle.
        if (mRecycle) return;
        mRecycle = true;
        reset();
    }

    protected abstract void reset();
}
