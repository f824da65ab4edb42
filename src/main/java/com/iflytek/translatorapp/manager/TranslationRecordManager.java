/*
 * Keeps one process-wide manager that uploads pending translation records and audio while on
 * Wi-Fi, and purges records and audio files older than a week. The constructor wires a network
 * listener and a broadcast receiver to the application context. Wi-Fi becoming available and the
 * user-present broadcast lead to checkRecordsUploadStatus, which allows one run per 30 minutes
 * using a SharedPreferences timestamp. That run queues audio uploads with FileService and sends
 * record uploads through TransRequestManager on an IO thread. Date or time changes and the minute
 * tick at 00:00 lead to scheduleRecordCleanup, which deletes old database rows and files on a
 * single-thread scheduler.
 */
package com.iflytek.translatorapp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.greendaogen.TextTranslationInfoDao;
import com.iflytek.translatorapp.db.greendaogen.VoiceTranslationInfoDao;
import com.iflytek.translatorapp.db.manager.DaoHolder;
import com.iflytek.translatorapp.db.manager.TextTranslationRepository;
import com.iflytek.translatorapp.db.manager.VoiceTranslationRepository;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.service.FileService;
import com.iflytek.translatorapp.util.FileUtil;
import com.iflytek.translatorapp.util.NetworkUtils2;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 *     desc   : 翻译记录管理类
 *              用于处理：翻译记录上传、音频上传、过期记录和文件的删除
 * </pre>
 */
public class TranslationRecordManager {
    private static final String TAG = "TranslationRecordManager";
    /**
     * 30分钟检测一次
     */
    private static final long MAX_CHECK_DURATION = 30 * 60 * 1000;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile TranslationRecordManager instance;
    private SharedPreferences preferences;

    /**
     * Application context, kept instead of the caller's so the long-lived singleton holds no
     * Activity; it also owns the receiver registration.
     */
    private Context context;

    private TranslationRecordManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        NetworkManager.getInstance(this.context).addNetworkListener(new NetworkManager.NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(boolean isNetworksEnable, int netType) {
                Log.d(TAG, "onNetworkChanged,available:" + isNetworksEnable + ",netType:" + netType);
                // Only a change to an enabled Wi-Fi connection starts a check;
                // checkRecordsUploadStatus still applies its own Wi-Fi test and 30-minute
                // throttle.
                if (isNetworksEnable && netType == ConnectivityManager.TYPE_WIFI) {
                    checkRecordsUploadStatus();
                }
            }
        });

        //注册系统广播监听器
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // TIME_TICK arrives once a minute and can only be received by a receiver registered at
        // runtime, as this one is.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // recordReceiver is an instance field initializer, which Java runs before the constructor
        // body, so it is already non-null here.
        this.context.registerReceiver(recordReceiver, intentFilter);
    }

    /**
     * The context argument is used only by the call that creates the instance; later calls ignore
     * it.
     */
    public static TranslationRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TranslationRecordManager.class) {
                if (instance == null) {
                    instance = new TranslationRecordManager(context);
                }
            }
        }
        return instance;
    }

    private BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the switch below, since switching on a null String throws
            // NullPointerException.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            Log.d(TAG, "action:" + intent.getAction());
            switch (intent.getAction()) {
                case Intent.ACTION_DATE_CHANGED:
                case Intent.ACTION_TIME_CHANGED:
                    scheduleRecordCleanup();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    checkRecordsUploadStatus();
                    break;
                case Intent.ACTION_TIME_TICK:
                    // The minute tick triggers cleanup only at 00:00: a tick at 23:59 or 00:01
                    // does nothing, so this path runs cleanup at most once a day.
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    if (hour == 0 && minute == 0) {
                        scheduleRecordCleanup();
                    }
                    break;
            }
        }
    };

    /**
     * 半小时执行一次上传翻译记录和语音
     */
    private boolean shouldCheckNow() {
        // When no check time is stored the value is 0, so the check passes.
        long lastTime = preferences.getLong("KEY_LAST_CHECK_TIME", 0L);
        Log.d(TAG, "lastCheckTime:" + lastTime);
        // Inclusive comparison: with lastTime at 10:00:00, a call at 10:29:59 gives 1,799,000 ms
        // and returns false, while 10:30:00 gives exactly 1,800,000 and returns true.
        return System.currentTimeMillis() - lastTime >= MAX_CHECK_DURATION;
    }

    /**
     * Queues one audio upload per pending item: voice records from getNotUploaded as type 0, then
     * text items from getTarAudioNotUploaded as type 1. A null voice list returns before the text
     * list is queried; null entries are skipped.
     */
    private void checkOssUploadStatus() {
        Log.d(TAG, "checkOssUploadStatus");
        //检查语音翻译记录的上传状态，并提交上传请求
        List<VoiceTranslationRecord> voiceTransRecords = VoiceTranslationRepository.getNotUploaded(context);
        if (voiceTransRecords == null) {
            return;
        }
        int count = voiceTransRecords.size();
        for (int i = 0; i < count; i++) {
            VoiceTranslationRecord record = voiceTransRecords.get(i);
            if (record == null) {
                continue;
            }
            startAudioUpload(0, record.getId());
        }

        //检查文本翻译记录的上传状态，并提交上传请求
        List<VoiceTranslationInfo> textTransInfoList = TextTranslationRepository.getTarAudioNotUploaded(context);
        if (textTransInfoList == null) {
            return;
        }
        count = textTransInfoList.size();
        for (int i = 0; i < count; i++) {
            VoiceTranslationInfo info = textTransInfoList.get(i);
            if (info == null) {
                continue;
            }
            startAudioUpload(1, info.getId());
        }
    }

    /**
     * Same walk as checkOssUploadStatus, but each record's metadata goes to
     * TransRequestManager.uploadTransRecord, which builds and sends its own request on an IO
     * subscription. A null voice list again ends the method before text records are read.
     */
    private void checkTransRecordUploadStatus() {
        Log.d(TAG, "checkTransRecordUploadStatus");
        //检查语音翻译记录的上传状态，并提交上传请求
        List<VoiceTranslationRecord> voiceTransRecords = VoiceTranslationRepository.getUnuploadedByType(context);
        if (voiceTransRecords == null) {
            return;
        }
        int count = voiceTransRecords.size();
        for (int i = 0; i < count; i++) {
            VoiceTranslationRecord record = voiceTransRecords.get(i);
            if (record == null) {
                continue;
            }
            TransRequestManager.getInstance().uploadTransRecord(0, record);
        }

        //检查文本翻译记录的上传状态，并提交上传请求
        List<VoiceTranslationInfo> textTransInfoList = TextTranslationRepository.getRecordNotUploaded(context);
        if (textTransInfoList == null) {
            return;
        }
        count = textTransInfoList.size();
        for (int i = 0; i < count; i++) {
            VoiceTranslationInfo info = textTransInfoList.get(i);
            if (info == null) {
                continue;
            }
            TransRequestManager.getInstance().uploadTransRecord(1, info);
        }
    }

    /**
     * Deletes voice rows whose SrcTime is below now minus one week (604800000 ms = 7 × 24 × 60 ×
     * 60 × 1000). With now at 1,000,000,000 the cutoff is 395,200,000. The greenDAO bulk delete
     * runs in the database without detaching entities already loaded in the session.
     */
    private void deleteVoiceTransRecords() {
        Log.d(TAG, "deleteVoiceTransRecords");
        try {
            TranslatorApplication application = TranslatorApplication.getInstance();
            long currentTime = System.currentTimeMillis();
            DaoHolder.getDaoSession(application).getVoiceTranslationInfoDao()
                    .queryBuilder()
                    .where(VoiceTranslationInfoDao.Properties.SrcTime.lt(currentTime - 604800000L))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            // The failure is logged and swallowed, so scheduleRecordCleanup still goes on to the
            // text records and the files.
            Log.w(TAG, "deleteVoiceTransRecords failed", e);
        }
    }

    private void deleteTextTransRecords() {
        Log.d(TAG, "deleteTextTransRecords");
        try {
            TranslatorApplication application = TranslatorApplication.getInstance();
            long currentTime = System.currentTimeMillis();
            DaoHolder.getDaoSession(application).getTextTranslationInfoDao()
                    .queryBuilder()
                    .where(TextTranslationInfoDao.Properties.srcTime.lt(currentTime - 604800000L))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            Log.w(TAG, "deleteTextTransRecords failed", e);
        }
    }

    /**
     * Removes regular files directly inside the saved-audio directory whose last modification is
     * more than a week old; subdirectories are left alone.
     */
    private void deleteVoiceFiles() {
        Log.d(TAG, "deleteVoiceFiles");
        try {
            String audioCacheDir = FileUtil.getSavedAudioDir();
            File cacheDir = new File(audioCacheDir);
            File[] files = cacheDir.listFiles();
            // listFiles returns null when the directory is missing or is not a directory, and an
            // empty array when it has no entries; both cases end the method.
            if (files == null || files.length <= 0) {
                return;
            }
            for (File file : files) {
                try {
                    if (!file.isFile()) {
                        continue;
                    }
                    if (System.currentTimeMillis() - file.lastModified() > 604800000L) {
                        Log.d(TAG, "delete file:" + file.getAbsolutePath());
                        file.delete();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "deleteFile failed", e);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "deleteVoiceFiles failed", e);
        }
    }

    /**
     * 检查数据上传
     */
    public void checkRecordsUploadStatus() {
        // The order matters. Wi-Fi is tested first, then the throttle, and the timestamp is saved
        // before work is dispatched, so other triggers within 30 minutes are skipped even if this
        // run's uploads fail.
        if (!NetworkUtils2.isWifiConnected(context)) {
            return;
        }
        if (!shouldCheckNow()) {
            return;
        }
        saveLastCheckTime(System.currentTimeMillis());
        //查询翻译记录，并检查是否上传
        Log.d(TAG, "checkRecordsUploadStatus");
        // The emitted value is only a trigger; subscribeOn moves both checks and their database
        // queries to an IO thread, off the caller's thread.
        Flowable.just(this)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<TranslationRecordManager>() {
                    @Override
                    public void accept(TranslationRecordManager manager) throws Exception {
                        checkOssUploadStatus();
                        checkTransRecordUploadStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.w(TAG, "checkOssUploadStatus failed:", throwable);
                    }
                });
    }

    public void startAudioUpload(int transType, long localRecordId) {
        Intent intent = new Intent("com.iflytek.translator.action.AUDIO_UPLOAD");
        intent.putExtra("key_trans_type", transType);
        intent.putExtra("key_record_local_id", localRecordId);
        FileService.enqueue(TranslatorApplication.getInstance(), intent);
    }

    /**
     * 保存最后一次检测时间戳
     */
    public void saveLastCheckTime(long lastCheckTime) {
        preferences.edit()
                .putLong("KEY_LAST_CHECK_TIME", lastCheckTime)
                .apply();
    }

    /**
     * 检查一周之前的翻译记录
     */
    public void scheduleRecordCleanup() {
        Log.d(TAG, "checkTransRecordAndAudioFileForDelete");
        // Schedulers.single() runs work on one shared thread in order, so cleanups triggered close
        // together run one after another and never overlap.
        Flowable.just("")
                .subscribeOn(Schedulers.single())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        //删除语音翻译的数据库记录
                        deleteVoiceTransRecords();
                        //删除文本翻译的数据库记录
                        deleteTextTransRecords();
                        //删除语音翻译的相关音频文件
                        deleteVoiceFiles();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.w(TAG, "checkTransRecordAndAudioFileForDelete failed");
                    }
                });
    }
}
