/*
 * Runs cache tasks on a handler built with ThreadInfo.DATABASE_IO_THREAD and batches disk saves.
 * Every postCacheTask posts its task, then pushes the SaveDiskTask back by the save interval,
 * while saveToDisk runs the save at once. The save is wrapped in a new FutureTask each time
 * because a FutureTask runs only once.
 */
package com.iflytek.drip.filetransfersdk.cache.handle;

import android.os.Handler;
import android.os.Message;

import com.iflytek.drip.filetransfersdk.thread.AsyncHandler;
import com.iflytek.drip.filetransfersdk.thread.interfaces.ThreadInfo;

import java.util.concurrent.FutureTask;

/**
 * 缓存任务处理器
 */
public final class CacheHandler {
    /**
     * Wrapped anew each time saveDb schedules a save; the current FutureTask instance is what
     * saveDb posts and removes as the pending save.
     */
    private FutureTask<Boolean> mSaveDiskTask;
    private SaveDiskTask mSaveTask;
    private long mDbSavaInterval;
    private Handler mHandler = new ExecuteHandler();

    private static class ExecuteHandler extends AsyncHandler {
        public ExecuteHandler() {
            super(ThreadInfo.DATABASE_IO_THREAD);
        }

        @Override
        protected void execute(Message msg) {
        }
    }

    /**
     * @param dbSavaInterval 一段时间批处理数据
     */
    public CacheHandler(long dbSavaInterval, SaveDiskTask task) {
        mDbSavaInterval = dbSavaInterval;
        mSaveTask = task;
        mSaveDiskTask = new FutureTask<Boolean>(task);
    }

    public void clearMemery() {
    }

    /**
     * @param isNow 是否立即保存
     */
    private void saveDb(boolean isNow) {
        // A non-positive interval turns saving off. Because the pending save is removed first, an
        // interval of 2000 ms with tasks posted at 0 and 1500 ms gives a single save at 3500 ms.
        if (mDbSavaInterval <= 0) return;
        mHandler.removeCallbacks(mSaveDiskTask);
        mSaveDiskTask = new FutureTask<Boolean>(mSaveTask);
        if (isNow) {
            mHandler.post(mSaveDiskTask);
        } else {
            mHandler.postDelayed(mSaveDiskTask, mDbSavaInterval);
        }
    }

    public void postCacheTask(FutureTask<?> resultTask) {
        mHandler.post(resultTask);
        saveDb(false);
    }

    public void saveToDisk() {
        saveDb(true);
    }


}
