/*
 * Captures 16 kHz mono 16-bit microphone audio and passes it to a listener from a read loop run on
 * the given executor. startRecording sets up the AudioRecord once, starts it and submits the loop.
 * stopRecording clears recording and stops the device, and the loop ends once a later read returns
 * no data. A generation counter lets a loop left over from an earlier start quit when a newer
 * start begins.
 */
package com.iflytek.fanyi.audio.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.Executor;

public class AudioRecorder {

    private volatile boolean recording;
    /**
     * Bumped on every start, so each loop can tell whether it still owns the recorder.
     */
    private volatile int generation;
    private AudioRecord audioRecord;
    private static final String TAG = "b";
    private int bufferSize;
    private byte[] buffer;

    private int bytesPerSecond;
    private AudioRecordListener listener;

    private Executor executor;

    public AudioRecorder(Executor executor) {
        this.executor = executor;
        if (this.executor == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Runs on the executor until audioRecord is null, or until a read returns nothing after
     * recording was cleared. A loop overtaken by a newer start ends at once, without onStop.
     */
    private Runnable readLoop = new Runnable() {
        @Override
        public void run() {
            int myGeneration = generation;
            if (listener != null) {
                listener.onStart();
            }

            while (true) {
                AudioRecord audioRecord = AudioRecorder.this.audioRecord;
                if (audioRecord == null) {
                    break;
                }

                // Allocated once and reused for every read and every later start. Listeners must
                // copy any bytes they keep, because the next read overwrites them.
                if (buffer == null) {
                    buffer = new byte[bufferSize];
                }

                int size = audioRecord.read(buffer, 0, buffer.length);
                if (generation != myGeneration) {
                    // A newer start owns the recorder; its loop reports onStart and onStop.
                    return;
                }

                // 计算本段音频的时长（毫秒）
                int durationMs = (size * 1000) / bytesPerSecond;
                // With 32000 bytes per second, a 3200-byte read gives 100 ms. A zero or error
                // result delivers nothing and ends the loop only once recording is cleared; until
                // then the loop simply reads again.
                if (size > 0) {
                    if (listener != null) {
                        listener.onData(buffer, size, durationMs);
                    }
                } else {
                    if (!recording) {
                        break;
                    }
                }
            }

            if (listener != null) {
                listener.onStop();
            }
        }
    };

    public static int getChannelCount(int channelType) {
        int channelCount;
        // Values not listed count as one channel.
        switch (channelType) {
            case AudioFormat.CHANNEL_CONFIGURATION_MONO:
            case AudioFormat.CHANNEL_OUT_MONO:
                channelCount = 1;
                break;

            case AudioFormat.CHANNEL_CONFIGURATION_STEREO:
            case AudioFormat.CHANNEL_OUT_STEREO:
            case 48:
                channelCount = 2;
                break;

            default:
                channelCount = 1;
                break;
        }

        return channelCount;
    }

    public static int getBytesPerSample(int audioFormat) {
        int bytes;
        // Encodings other than 8-bit and 16-bit PCM count as one byte.
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                bytes = 1;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                bytes = 2;
                break;
            default:
                bytes = 1;
        }

        return bytes;
    }

    /**
     * 计算每秒有多少字节
     */
    public static int computeBytesPerSecond(int sampleRate, int channelType, int encoding) {
        // For 16000 Hz mono 16-bit audio this is 16000 × 1 × 2 = 32000.
        return sampleRate * getChannelCount(channelType) * getBytesPerSample(encoding);
    }

    public synchronized void setListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isRecording() {
        return this.recording;
    }


    public synchronized void prepareRecord() {
        //配置
        int sampleRate = 16000;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int audioSource = MediaRecorder.AudioSource.MIC;

        // Only the first call configures anything; later calls keep the existing AudioRecord and
        // its sizes.
        if (this.audioRecord == null) {
            this.bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // Three times the minimum lets the device hold more audio between reads.
            this.bufferSize = this.bufferSize * 3;
            this.bytesPerSecond = computeBytesPerSecond(sampleRate, channelConfig, audioFormat);
            this.audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig,
                    audioFormat, this.bufferSize);
        }
    }

    public synchronized boolean startRecording() {
        // Returns true without doing anything if already recording. A failure in setup or start
        // clears recording and returns false, though the generation stays bumped.
        if (!this.recording) {
            this.recording = true;
            this.generation++;

            try {
                prepareRecord();
                this.audioRecord.startRecording();
                // Submitted only after the device starts, so the loop's first read has a running
                // recorder.
                this.executor.execute(this.readLoop);
            } catch (Exception exp) {
                exp.printStackTrace();
                this.recording = false;
                return false;
            }
        }

        return true;
    }

    public synchronized boolean stopRecording() {
        // Does not wait for the loop; the loop sends onStop itself after a read comes back empty.
        if (this.recording) {
            this.recording = false;

            try {
                this.audioRecord.stop();
            } catch (Exception exp) {
                exp.printStackTrace();
                return false;
            }
        }

        return true;
    }
}
