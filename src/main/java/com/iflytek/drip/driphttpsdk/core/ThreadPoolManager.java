/*
 * Holds one process-wide ThreadPoolExecutor, built in a static block, on which execte runs
 * submitted FutureTasks; the singleton instance only forwards to that static pool.
 */
package com.iflytek.drip.driphttpsdk.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is CPU count plus one, clamped to 2..6: 1 CPU gives 2, 4 CPUs give 5 and 8
     * CPUs give 6. The maximum is 2×CPU+1, e.g. 9 for 4 CPUs.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT + 1, 6));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        // Threads are named drip_http_sdk_1, drip_http_sdk_2 and so on, numbered across the life
        // of the process.
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "drip_http_sdk_"
                    + mCount.getAndIncrement());
        }
    };

    /**
     * The queue is unbounded, so ThreadPoolExecutor queues tasks once the core threads are busy
     * and does not start threads beyond the core size.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>();
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory);
        // Idle core threads also exit after 30 seconds, so the pool can shrink to zero threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    private ThreadPoolManager() {
    }

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public <T> void execte(FutureTask<T> futureTask) throws InterruptedException {
        THREAD_POOL_EXECUTOR.execute(futureTask);
    }
}
