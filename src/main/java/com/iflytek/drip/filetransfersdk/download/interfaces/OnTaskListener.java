package com.iflytek.drip.filetransfersdk.download.interfaces;

import com.iflytek.drip.filetransfersdk.download.CommonObserverInfo;

/**
 * Observer of a transfer manager's tasks, called on the main thread.
 */
public interface OnTaskListener<Observer_Info extends CommonObserverInfo> {

    void onAdded(Observer_Info info);

    void onRemoved(Observer_Info info);

    void onStatusChanged(Observer_Info info);

    void onProgress(Observer_Info info);
}
