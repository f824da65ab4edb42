package com.iflytek.drip.filetransfersdk.upload;

import android.os.Bundle;

import com.iflytek.drip.filetransfersdk.download.interfaces.HttpTaskManager;

/**
 * Upload task manager: a task is keyed by the local file it sends ({@code specifiedPath}). Its
 * listeners are OnUploadTaskListeners and its observer infos UploadObserverInfos; the type is raw
 * because UploadTaskManager extends the task manager without type arguments.
 */
public interface UploadManager extends HttpTaskManager {

    void startUpload(String title, String URI, String filename, String specifiedPath, int retryCount);

    void startUpload(String title, String URI, String filename, String specifiedPath, Bundle extraBundle, int retryCount);
}
