package com.iflytek.drip.filetransfersdk.upload;

import com.iflytek.drip.filetransfersdk.download.interfaces.OnTaskListener;

/**
 * Observer of upload tasks; each call carries the task's current state.
 */
public interface OnUploadTaskListener extends OnTaskListener<UploadObserverInfo> {

    void onAdded(UploadObserverInfo observerInfo);

    void onRemoved(UploadObserverInfo observerInfo);

    void onStatusChanged(UploadObserverInfo observerInfo);

    void onProgress(UploadObserverInfo observerInfo);
}
