/*
 * The application class. It keeps a static instance so other classes can reach the application
 * context, and it sets up global services when the process starts. `onCreate` turns logging off,
 * creates the language and translation singletons, and installs a global RxJava error handler
 * before any Rx work begins. It then resolves the channel id on an IO thread. Back on the main
 * thread it initialises statistics, the OSS manager and translation-record upload and cleanup.
 * `onTerminate` releases the log manager.
 */
package com.iflytek.translatorapp;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.logging2.LogManager;
import com.iflytek.translatorapp.logging2.LogSwitch;
import com.iflytek.translatorapp.manager.DripOssManager;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.manager.TranslationRecordManager;
import com.iflytek.translatorapp.translation.TranslationManager;
import com.iflytek.translatorapp.util.ChannelUtils;
import com.iflytek.translatorapp.util.LanguageHelper;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class TranslatorApplication extends Application {
    /**
     * Set from `getPackageName()` during `onCreate`.
     */
    public static String packageName;
    private static TranslatorApplication instance;


    /**
     * Returns null until `onCreate` has run; `onCreate` sets it right after `super.onCreate`, so
     * calls made later in startup see it.
     */
    public static TranslatorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The app's log output (LogUtil) is off, and the switch holds nothing to release.
        LogManager.init(new LogSwitch() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void release() {
            }
        });

        // Called only for its side effects; the returned instance is discarded.
        LanguageHelper.getInstance();

        // RxJava 2 sends undeliverable errors to the global handler, and without one they reach
        // the thread's uncaught-exception handler. Installing it before `loadChannelId` starts
        // means such errors are only logged as warnings.
        setupRxErrorHandler();

        TranslationManager.getInstance();

        loadChannelId();

        packageName = getPackageName();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void setupRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(
                new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logRxError(throwable);
                    }

                    public void logRxError(Throwable e) throws Exception {
                        Log.w("TranslatorApplication", "RxJavaErrorHandler", e);
                    }

                }
        );
    }

    private void loadChannelId() {
        Log.d("TranslatorApplication", "getChannelId");
        // `just("")` emits a single item that `map` ignores, so the channel lookup runs once, on
        // the IO scheduler. If the lookup throws, it logs and returns `AppConfig.platformAndroid`.
        Flowable.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String s) throws Exception {

                        try {

                            return ChannelUtils
                                    .getChannel(getApplicationContext()).second;

                        } catch (Exception e) {

                            Log.d("TranslatorApplication", "getChannelId failed", e);
                        }

                        return AppConfig.platformAndroid;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String channelId) throws Exception {
                                   Log.d("TranslatorApplication", "getChannelId: " + channelId);

                                   // An empty channel id falls back to `AppConfig.platformAndroid`
                                   // as well.
                                   StatisticManager.init(getApplicationContext(),
                                           TextUtils.isEmpty(channelId)
                                                   ? AppConfig.platformAndroid
                                                   : channelId);
                                   if (StatisticManager.isNotInited()) {
                                       StatisticManager.reportActive();
                                   }

                                   // These start only after the channel lookup completes, so they
                                   // run asynchronously, after `onCreate` has already returned.
                                   DripOssManager.getInstance().init(getApplicationContext());

                                   TranslationRecordManager.getInstance(getApplicationContext())
                                           .checkRecordsUploadStatus();

                                   TranslationRecordManager.getInstance(getApplicationContext())
                                           .scheduleRecordCleanup();
                               }
                           }
                );
    }

    /**
     * Android calls `onTerminate` only in emulated process environments, not on production
     * devices, so this release cannot be relied on there.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        LogManager.getLogManager().release();
    }
}
