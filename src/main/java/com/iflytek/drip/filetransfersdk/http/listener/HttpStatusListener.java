package com.iflytek.drip.filetransfersdk.http.listener;

/**
 * Progress of one HTTP transfer task, reported from the network threads.
 */
public interface HttpStatusListener<Common_HttpRequest> {

    /** The response has started: its length, MIME type, the file it goes to and its ETag. */
    void onStart(long length, String mimeType, String filePath, String eTag, Common_HttpRequest task);

    void onProgress(long currentBytes, int percent, Common_HttpRequest task);

    void onFinish(String filePath, Common_HttpRequest task);

    void onError(int errorCode, String errorDetail, Common_HttpRequest task);
}
