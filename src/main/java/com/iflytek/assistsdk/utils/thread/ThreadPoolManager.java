/*
 * One shared cached pool: idle threads are reused, and a new thread starts whenever none is free.
 */
package com.iflytek.assistsdk.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求所用的线程池
 */
public final class ThreadPoolManager {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }
}
