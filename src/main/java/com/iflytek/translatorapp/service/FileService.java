/*
 * Uploads the local audio files of one saved translation record to remote storage, then saves the
 * record back and, once it is complete, uploads the record itself. enqueue starts the service; the
 * base class hands each Intent to onHandleIntent on its worker thread, which passes
 * ACTION_AUDIO_UPLOAD to handleAudioUpload. That method loads the record, starts one
 * DripOssManager upload per existing file and writes each outcome onto the same record object.
 * After the last callback, updateAndUploadRecord saves the record on an RxJava io thread and calls
 * TransRequestManager if the record reports itself complete.
 */
package com.iflytek.translatorapp.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.manager.TextTranslationRepository;
import com.iflytek.translatorapp.db.manager.VoiceTranslationRepository;
import com.iflytek.translatorapp.manager.DripOssManager;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extending NonStopIntentService means Intents are handled one at a time on a single worker thread
 * and the service keeps running after the queue empties.
 */
public class FileService extends NonStopIntentService {

    /**
     * Only Intents with this action are processed; the constant is private, so callers outside the
     * class must set the same literal string.
     */
    private static final String ACTION_AUDIO_UPLOAD = "com.iflytek.translator.action.AUDIO_UPLOAD";

    public FileService() {
        super("FileService");
    }

    /**
     * transType 0 casts object to VoiceTranslationRecord, 1 to VoiceTranslationInfo, and any other
     * value writes nothing and yields false; the work runs on an io thread.
     */
    private void updateAndUploadRecord(int transType, Object object) {
        Flowable.just(object)
                .map(new Function<Object, Boolean>() {
                    @Override
                    public Boolean apply(Object object) throws Exception {
                        if (transType == 0) {
                            VoiceTranslationRecord record = (VoiceTranslationRecord) object;
                            // Re-reads the stored copy by id and writes only when
                            // record.equals(recordLocal) is true; otherwise nothing is written or
                            // uploaded and false is returned.
                            VoiceTranslationRecord recordLocal = VoiceTranslationRepository.getById(
                                    getApplicationContext(), record.getId());
                            if (record.equals(recordLocal)) {
                                Log.d("FileService", "updateRecord:" + record);
                                // Saves the URLs and statuses set by the upload callbacks even
                                // when the record is not yet complete.
                                VoiceTranslationRepository.update(getApplicationContext(), record);
                                if (record.isComplete()) {
                                    //上传翻译记录
                                    TransRequestManager.getInstance().uploadTransRecord(transType, record);
                                }
                                return true;
                            }
                            return false;
                        } else if (transType == 1) {
                            VoiceTranslationInfo translationRecord = (VoiceTranslationInfo) object;
                            VoiceTranslationInfo recordLocal = TextTranslationRepository.getById(
                                    getApplicationContext(), translationRecord.getId());
                            if (translationRecord.equals(recordLocal)) {
                                Log.d("FileService", "updateRecord:" + translationRecord);
                                // This branch saves through insert rather than update.
                                TextTranslationRepository.insert(getApplicationContext(), translationRecord);
                                if (translationRecord.isComplete()) {
                                    //上传翻译记录
                                    TransRequestManager.getInstance().uploadTransRecord(transType, translationRecord);
                                }
                                return true;
                            }
                            return false;
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean object) throws Exception {
                        object.booleanValue();
                    }
                }, new Consumer<Throwable>() {
                    // Any exception from the lookup, the write or the record upload ends here and
                    // is only logged; the record is not retried.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.w("FileService", "updateAndUploadRecord,failed", e);
                    }
                });
    }

    /**
     * Points the Intent at FileService and starts it through the application context; the caller
     * must already have set the action and the key_trans_type and key_record_local_id extras.
     */
    public static void enqueue(Context context, Intent intent) {
        intent.setClass(context, FileService.class);
        context.getApplicationContext().startService(intent);
    }

    // 上传状态：1 失败，2 成功
    private void handleAudioUpload(Intent intent) {
        // A missing type reads as -1 and matches neither branch, so the Intent is ignored.
        final int transType = intent.getIntExtra("key_trans_type", -1);
        long localId = intent.getLongExtra("key_record_local_id", -1);
        try {
            if (transType == 0) {
                //查找本地数据库并上传完整的录音文件
                final VoiceTranslationRecord record = VoiceTranslationRepository.getById(getApplicationContext(), localId);
                // A record not found in the store ends handling without any upload.
                if (record == null) return;
                boolean flag;
                // Counts pending uploads. Both files are counted before either upload starts, so
                // an early callback cannot reach zero while the second upload is still to start.
                // Example: both files exist, count 2; the first callback leaves 1, the second
                // reaches 0 and triggers one save.
                final AtomicInteger countDown = new AtomicInteger(0);
                String srcAudioPath = record.getSrcAudioPath();
                String tarAudioPath = record.getTarAudioPath();
                // A path counts only if it is non-empty and names an existing regular file; with
                // neither file present the count stays 0, nothing is uploaded and the record is
                // not saved.
                flag = !TextUtils.isEmpty(srcAudioPath) && new File(srcAudioPath).isFile();
                if (flag)
                    countDown.incrementAndGet();
                boolean tarAudioExist = !TextUtils.isEmpty(tarAudioPath) && new File(tarAudioPath).isFile();
                if (tarAudioExist)
                    countDown.incrementAndGet();
                if (flag) {
                    DripOssManager.getInstance().startUploadFile(srcAudioPath, new DripOssManager.UploadCallback() {
                        @Override
                        public void onUploadSuccess(String filePath, String remoteUrl) {
                            Log.w("FileService", "onSuccess,filePath=" + filePath + ",url=" + remoteUrl);
                            record.setSrcAudioUrl(remoteUrl);
                            record.setSrcAudioUploadStatus(2);
                            // The atomic decrement-and-test lets only the callback that takes the
                            // count to 0 save the record, even if callbacks run on different
                            // threads.
                            if (countDown.decrementAndGet() == 0) {
                                updateAndUploadRecord(transType, record);
                            }
                        }

                        @Override
                        public void onUploadFailed(String filePath, String errorMsg) {
                            Log.w("FileService", "onError,filePath=" + filePath + ",msg=" + errorMsg);
                            // On failure the URL is left unchanged and only the status is set; the
                            // count still drops so the record is saved once all uploads have
                            // reported.
                            record.setSrcAudioUploadStatus(1);
                            if (countDown.decrementAndGet() == 0) {
                                updateAndUploadRecord(transType, record);
                            }
                        }
                    });
                }
                if (tarAudioExist) {
                    DripOssManager.getInstance().startUploadFile(tarAudioPath, new DripOssManager.UploadCallback() {
                        @Override
                        public void onUploadSuccess(String filePath, String remoteUrl) {
                            Log.w("FileService", "onSuccess,filePath=" + filePath + ",url=" + remoteUrl);
                            record.setTarAudioUploadStatus(2);
                            record.setTarAudioUrl(remoteUrl);
                            if (countDown.decrementAndGet() == 0) {
                                updateAndUploadRecord(transType, record);
                            }
                        }

                        @Override
                        public void onUploadFailed(String filePath, String errorMsg) {
                            Log.w("FileService", "onError,filePath=" + filePath + ",msg=" + errorMsg);
                            record.setTarAudioUploadStatus(1);
                            if (countDown.decrementAndGet() == 0) {
                                updateAndUploadRecord(transType, record);
                            }
                        }
                    });
                }
            } else if (transType == 1) {
                final VoiceTranslationInfo translationRecord = TextTranslationRepository.getById(getApplicationContext(), localId);
                if (translationRecord == null) return;
                String tarAudioPath = translationRecord.getTarAudioPath();
                boolean tarAudioExist = !TextUtils.isEmpty(tarAudioPath) && new File(tarAudioPath).isFile();
                // Text records have only a target audio file, so no counter is needed and the
                // single callback saves the record directly; without that file nothing is uploaded
                // or saved.
                if (tarAudioExist) {
                    DripOssManager.getInstance().startUploadFile(tarAudioPath, new DripOssManager.UploadCallback() {
                        @Override
                        public void onUploadSuccess(String filePath, String remoteUrl) {
                            Log.w("FileService", "onSuccess,filePath=" + filePath + ",url=" + remoteUrl);
                            translationRecord.setTarAudioUrl(remoteUrl);
                            translationRecord.setTarAudioUploadStatus(2);
                            updateAndUploadRecord(transType, translationRecord);
                        }

                        @Override
                        public void onUploadFailed(String filePath, String errorMsg) {
                            Log.w("FileService", "onError,filePath=" + filePath + ",msg=" + errorMsg);
                            translationRecord.setTarAudioUploadStatus(1);
                            updateAndUploadRecord(transType, translationRecord);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Catches exceptions raised while loading the record or starting uploads; the Intent
            // is then dropped after logging.
            Log.w("FileService", "handleAudioUpload", e);
        }
    }

    /**
     * Runs on the base class's worker thread; a null or empty action, or any action other than
     * ACTION_AUDIO_UPLOAD, is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("FileService", "onHandleIntent,action" + intent.getAction());
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        switch (action) {
            case ACTION_AUDIO_UPLOAD:
                handleAudioUpload(intent);
                break;
        }
    }

    @Override
    public void onCreate() {
        // super.onCreate must run, since the base class starts its worker thread there.
        super.onCreate();
        Log.d("FileService", "FileService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FileService", "FileService onDestroy");
    }
}
