/*
 * Forwards a failed download request to its task's handleError, turning the request error into a
 * code and a message.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.RequestError;
import com.iflytek.drip.filetransfersdk.http.volley.Response2;

/*
 * Executed when a download terminates abruptly
 */
class HttpDownloadErrorListener implements Response2.ErrorListener {
    final HttpDownloadTask task;

    HttpDownloadErrorListener(HttpDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(RequestError requestError) {

        // A null error is still reported, as code -1, so the task is marked cancelled and its file
        // is closed in either case.
        if(requestError != null){
            task.handleError(requestError.getErrorCode(), requestError.getMessage());
        }else{
            task.handleError(-1, "Unknow error!");
        }
    }
}
