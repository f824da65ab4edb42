/*
 * Success callback for download requests. Its onResponse ignores both the parsed value and the raw
 * text.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.Response2.ResponseListener2;

class DownloadResponseListener implements ResponseListener2<String> {

    private final HttpDownloadTask downloader;

    DownloadResponseListener(HttpDownloadTask httpDownloadTask) {
        this.downloader = httpDownloadTask;
    }

    @Override
    public <V> void onResponse(V t, String rawResponse) {
    }
}
