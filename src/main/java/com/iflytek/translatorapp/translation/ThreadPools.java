/*
 * Shared executors held in static fields: seven single-thread pools, each running its tasks one at
 * a time in submission order, and callbackExecutor, a MainThreadExecutor. All are created when the
 * class loads, and ClientProvider passes thirdPool to its TranslateClient.
 */
package com.iflytek.translatorapp.translation;

import com.iflytek.fanyi.util.thread.MainThreadExecutor;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static final ExecutorService firstPool = Executors.newSingleThreadExecutor();
    public static final ExecutorService secondPool = Executors.newSingleThreadExecutor();
    public static final ExecutorService thirdPool = Executors.newSingleThreadExecutor();
    public static final Executor callbackExecutor = new MainThreadExecutor();
    public static final ExecutorService fifthPool = Executors.newSingleThreadExecutor();
    public static final ExecutorService sixthPool = Executors.newSingleThreadExecutor();
    public static final ExecutorService seventhPool = Executors.newSingleThreadExecutor();
    public static final ExecutorService eighthPool = Executors.newSingleThreadExecutor();
}
