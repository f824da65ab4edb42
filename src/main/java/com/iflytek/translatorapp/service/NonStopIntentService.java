/*
 * Base Service that queues every start Intent onto one HandlerThread and calls onHandleIntent for
 * each in arrival order; since it never calls stopSelf, the service runs until it is stopped or
 * destroyed, which quits the thread.
 */
package com.iflytek.translatorapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * 类似IntentService，但处理完Intent后不会自动停止Service
 */
public abstract class NonStopIntentService extends Service {
    /**
     * Set in onCreate and read from onStart and onDestroy, so onCreate must have run before any
     * start request.
     */
    private volatile Looper looper;
    private volatile ServiceHandler handler;
    private String serviceName;
    /**
     * Never assigned in this class, so it stays false and onStartCommand returns START_NOT_STICKY.
     */
    private boolean redelivery;


    public NonStopIntentService(String serviceName) {
        super();
        this.serviceName = serviceName;
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("NonStopIntentService[" + serviceName + "]");
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new ServiceHandler(looper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Message msg = this.handler.obtainMessage();
        // startId is stored in arg1 but handleMessage does not read it.
        msg.arg1 = startId;
        msg.obj = intent;
        this.handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return this.redelivery ? Service.START_REDELIVER_INTENT : Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Looper.quit drops messages still queued, so Intents not yet handled are lost.
        this.looper.quit();
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
        }
    }
}
