package com.iflytek.statssdk.interfaces;

/**
 * Told when a collected log is to be uploaded in real time.
 */
public interface LogCollectListener {

    void onCollectRealTimeLog2();
}
