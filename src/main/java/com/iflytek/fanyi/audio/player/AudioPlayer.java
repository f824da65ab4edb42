/*
 * Plays 16 kHz mono 16-bit PCM through one streaming AudioTrack, which is created on the first
 * play and reused afterwards. play starts the track, and write feeds it in small chunks only while
 * playing is set. stop clears that flag, so a write already in progress ends at its next chunk.
 */
package com.iflytek.fanyi.audio.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {

    /**
     * Volatile because write reads it without the lock while play and stop change it.
     */
    private volatile boolean playing;
    private AudioTrack audioTrack;
    private int sampleRate;

    private synchronized void initTrack() {
        if (this.audioTrack == null) {
            this.sampleRate = 16000;

            int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setSampleRate(this.sampleRate)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_CONFIGURATION_MONO)
                    .build();

            this.audioTrack = new AudioTrack(audioAttributes,
                    audioFormat, minBufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        }
    }

    /**
     * 写入音频数据.
     */
    public void write(byte[] audio, int offset, int length) {
        if (audio == null) {
            return;
        }

        if (length <= 0) {
            return;
        }

        AudioTrack audioTrack = this.audioTrack;
        // Null until the first play, so audio written before then is dropped; sampleRate is set
        // only once the track exists.
        if (audioTrack == null) {
            return;
        }

        // At 16000 Hz this is 2000 bytes, which is 62.5 ms of 16-bit mono audio, so a stop is
        // noticed within about one chunk.
        int maxWriteChunk = this.sampleRate / 8;// 每次最大就写入这么大点
        int writtenCount = 0;
        while (writtenCount < length) {
            // 停止了播放，不在干活
            if (!this.playing) {
                return;
            }

            int byteCount = Math.min(length - writtenCount, maxWriteChunk);
            audioTrack.write(audio, offset + writtenCount, byteCount);
            writtenCount += byteCount;
        }
    }

    public synchronized boolean isPlaying() {
        return this.playing;
    }

    public synchronized boolean play() {
        initTrack();
        // Returns false when already playing or when the track fails to start; the flag is set
        // first and reset on failure.
        if (!this.playing) {
            this.playing = true;
            try {
                this.audioTrack.play();
                return true;
            } catch (Exception exp) {
                this.playing = false;
                exp.printStackTrace();
            }
        }

        return false;
    }

    public synchronized void stop() {
        if (this.playing) {
            this.playing = false;
        }

        if (this.audioTrack != null) {
            this.audioTrack.stop();
        }
    }
}
