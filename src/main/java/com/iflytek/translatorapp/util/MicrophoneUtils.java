/*
 * Probes the microphone by opening a 44.1 kHz mono AudioRecord, starting and stopping it, and
 * reporting false if any recording state is unexpected or any exception occurs.
 */
package com.iflytek.translatorapp.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class MicrophoneUtils {

    /**
     * 麦克风是否正常可使用
     */
    public static boolean isMicrophoneAvailable() {

        Boolean isWorking = true;
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT,
                44100);
        try {

            // 根据开始录音判断是否有录音权限

            if (record.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                isWorking = false;
            }
            // If the recorder does not reach the recording state after this call, the method
            // returns false.
            record.startRecording();
            // 根据录音的状态判断是否有录音权限
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                record.stop();
                isWorking = false;
            }

            record.stop();
        }catch (Exception e){
            e.printStackTrace();
            isWorking = false;
        }finally {
            // Release runs in finally so the native recorder is freed even when start or stop
            // throws.
            record.release();
        }

        return isWorking;
    }
}
