/*
 * Passes request failures to the owning download task's handleError.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.RequestError;
import com.iflytek.drip.filetransfersdk.http.volley.Response2.ErrorListener;

class DownloadErrorListener implements ErrorListener {

    private final HttpDownloadTask downloader;

    DownloadErrorListener(HttpDownloadTask httpDownloadTask) {
        this.downloader = httpDownloadTask;
    }

    @Override
    public void onErrorResponse(RequestError error) {
        // A null error still reaches the task, as -1 with a fixed message. Otherwise the code
        // comes from getErrorCode, which is the HTTP status when a response is attached.
        if (error != null) {
            downloader.handleError(error.getErrorCode(), error.getMessage());
        } else {
            downloader.handleError(-1, "Unknow error!");
        }
    }
}
