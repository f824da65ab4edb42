package com.iflytek.drip.filetransfersdk.thread.interfaces;

/**
 * Start, cancel and result callbacks of a job run on the thread pool.
 */
public interface ProcessCallback {

    void onStart();

    void onCancel();

    <T> T onResult(T data);
}
