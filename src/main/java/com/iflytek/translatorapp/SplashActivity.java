/*
 * Shows a splash screen and then hands off to either the disclaimer screen or the main screen.
 * `requestWelcomeAd` posts a bundled gif bean to `adHandler` after 500 ms. The handler either
 * skips straight to `launchNextScreen` or calls `showAd`, which displays the gif and schedules
 * `finishHandler` to launch later. The "frist_lanuch" preference, written by `editor` and read
 * through `preferences`, means the ad plays only until that flag is set to 1. `onDestroy` clears
 * pending messages on all three handlers.
 */
package com.iflytek.translatorapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.translatorapp.activity.DisclaimerActivity;
import com.iflytek.translatorapp.bean.AdverBean;
import com.iflytek.translatorapp.util.AppPrefs;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    /**
     * `launchNextScreen` proceeds only when both of these flags are true, and both start out true.
     */
    private boolean delayElapsed = true;
    private boolean readyToLaunch = true;
    private int remainingSeconds;
    private ImageView adImageView;
    /**
     * Marks the delay as elapsed and then tries to launch.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            delayElapsed = true;
            launchNextScreen();
        }
    };
    /**
     * Receives the bean posted by `requestWelcomeAd`, so it runs on the main thread about 500 ms
     * after `onCreate`.
     */
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AdverBean bean = (AdverBean) msg.obj;
            if (bean == null) {
                launchNextScreen();
                return;
            }
            //          判断是否显示广告
            if (preferences.getInt("frist_lanuch",0)==1) {

                //             不显示广告, 直接进入程序

                launchNextScreen();
                return;
            }

           showAd(bean);
        }
    };
    /**
     * Fires when the ad's display time is up and moves to the next screen.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            launchNextScreen();
        }
    };

    /**
     * Sets the flag with `commit()`, which writes synchronously, before anything is shown, so the
     * ad counts as seen even if the user leaves mid-display. Type "image" waits 1000 ms, "gif"
     * waits 3500 ms, and any other type launches immediately.
     */
    private void showAd(final AdverBean bean) {
        editor.putInt("frist_lanuch", 1);
        editor.commit();
        String advertType = bean.getAdvertType();
        switch (advertType) {
            case "image":
                ImageView imageView = new WeakReference<>(adImageView).get();
                // A null view ends the method before the finish message is scheduled.
                if (imageView == null) return;
                // Glide refuses to load for an activity that is finishing or destroyed, so the
                // load is skipped in that state.
                if (!isFinishing() && !isDestroyed()) {
                    Glide.with(this).load(bean.getAdvertUrl()).into(imageView);
                }
                remainingSeconds = 3;
                finishHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case "gif":
                readyToLaunch = true;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String curtime = sdf.format(date);
                // Stores today's date in yyyy-MM-dd form under "first_launch_time" through the
                // shared `AppPrefs` editor.
                AppPrefs.ensureEditor().putString("first_launch_time", curtime);
                //                获取图片控件,接受弱引用
                ImageView imageView1 = new WeakReference<ImageView>(adImageView).get();
                if (imageView1 == null) {
                    return;
                }
                if (!isFinishing() && !isDestroyed()) {
                    Glide.with(this).load(bean.getAdvertUrl()).into(imageView1);
                }

                remainingSeconds = 3;
                // The longer 3500 ms wait gives the gif time to play before the next screen opens.
                finishHandler.sendEmptyMessageDelayed(0, 3500);
                break;
            default:
                readyToLaunch = true;
                launchNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Both handles come from the same default preferences file, so a value committed through
        // `editor` is visible through `preferences`.
        editor = PreferenceManager.getDefaultSharedPreferences(TranslatorApplication.getInstance()).edit();
        preferences = PreferenceManager.getDefaultSharedPreferences(TranslatorApplication
                .getInstance());

        // `bindViews` must run first so that `adImageView` is set before `showAd` reads it.
        bindViews();
        initData();
        requestWelcomeAd();
    }

    private void initData() {
    }

    private void bindViews() {
        adImageView = (ImageView) findViewById(R.id.ad_iv);
    }

    /**
     * If either gate is false, it returns without navigating. A disclaimer value of exactly 1
     * opens `MainActivity`; the default 0 or any other value opens `DisclaimerActivity`.
     * `finish()` removes the splash from the back stack.
     */
    private void launchNextScreen() {
        if (!delayElapsed || !readyToLaunch) {
            return;
        }

        Intent intent;

        /*用是否点击开始使用来存放一个值*/
        int haveDisclaimered = AppPrefs.ensureEditor().getInt("key_app_have_disclaimered", 0);
        if (haveDisclaimered != 1) {//未点击开始使用
            intent = new Intent(this, DisclaimerActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();

    }


    @Override
    protected void onDestroy() {
        // Dropping queued messages stops a delayed launch from starting a new activity after this
        // one is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        finishHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds the bean locally instead of fetching it, pointing at a gif bundled in the app's
     * assets.
     */
    public void requestWelcomeAd() {
        final AdverBean adverBean = new AdverBean();
        adverBean.setAdvertType("gif");
        adverBean.setAdvertUrl("file:///android_asset/iflytek_welcome.gif");
        Message message = new Message();
        message.obj = adverBean;
        adHandler.sendMessageDelayed(message, 500);
    }
}
