package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.Response2;

/*
 * Success callback of the initial length request; nothing to do here
 */
class HttpDownloadSuccessListener implements Response2.ResponseListener2<String> {

    final HttpDownloadTask task;

    HttpDownloadSuccessListener(HttpDownloadTask task) {
        this.task = task;
    }

    /**
     * The body is ignored; the length and headers are handled in
     * HttpDownloadResponseListener.onStart.
     */
    @Override
    public <StringRequest> void onResponse(StringRequest request, String response) {

    }
}
