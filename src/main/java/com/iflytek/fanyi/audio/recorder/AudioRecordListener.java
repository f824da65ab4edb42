/*
 * Receives a recording's start, each captured chunk with its duration, then its end.
 */
package com.iflytek.fanyi.audio.recorder;

public interface AudioRecordListener {

    void onStart();

    void onData(byte[] chunk, int size, int durationMs);

    void onStop();
}
