package com.iflytek.drip.filetransfersdk.thread.interfaces;

import android.os.Message;

/**
 * Receives, on the main thread, the messages an AsyncHandler sends back with onBack.
 */
public interface ICallbackMessage {

    void onMessage(Message msg);
}
