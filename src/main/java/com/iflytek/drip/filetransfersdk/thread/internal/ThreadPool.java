package com.iflytek.drip.filetransfersdk.thread.internal;

import android.os.HandlerThread;
import android.util.SparseArray;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The executors and loop threads behind AsyncExecutor.
 */
public final class ThreadPool {

    private static final int DEFAULT_POOL_SIZE = 4;

    private static ExecutorService sDefaultPool;
    private static ExecutorService sCachedPool;
    private static final SparseArray<HandlerThread> sHandlerThreads = new SparseArray<HandlerThread>();

    private ThreadPool() {
    }

    /** A bounded pool for short jobs. */
    public static synchronized Executor getDefaultThreadPool() {
        if (sDefaultPool == null) {
            sDefaultPool = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE, new NamedFactory("FileTransferPool"));
        }
        return sDefaultPool;
    }

    /** A growing pool for jobs that block for long, such as HTTP transfers. */
    public static synchronized Executor getCachedThreadPool() {
        if (sCachedPool == null) {
            sCachedPool = Executors.newCachedThreadPool(new NamedFactory("FileTransferNet"));
        }
        return sCachedPool;
    }

    /**
     * Returns a started loop thread. A tag of 0 or more names a shared thread, created on first
     * use; a negative tag gives a new thread on every call.
     */
    public static synchronized HandlerThread getHandlerThread(int tag, String name, int priority) {
        HandlerThread thread = tag >= 0 ? sHandlerThreads.get(tag) : null;
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name, priority);
            thread.start();
            if (tag >= 0) {
                sHandlerThreads.put(tag, thread);
            }
        }
        return thread;
    }

    private static final class NamedFactory implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger();

        NamedFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, mName + "-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
