/*
 * Posts each task to the main Looper, so tasks run later on the main thread in submission order.
 */
package com.iflytek.fanyi.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable r) {
        this.handler.post(r);
    }
}
