/*
 * Request that probes a download by asking for the whole resource from byte 0, with the caller's
 * headers attached. HttpDownloadTask pairs it with a response listener that reads the length and
 * headers and then cancels it.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.Response2;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.StringRequest;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.HashMap;
import java.util.Map;

/*
 * Downloads the resource of a URL
 */
class HttpDownloadRequest extends StringRequest {

    final Map extraHeaders;

    final HttpDownloadTask task;

    HttpDownloadRequest(HttpDownloadTask task,
                        String httpUrl,
                        Response2.ResponseListener2<String> successListener,
                        Response2.ErrorListener errorListener,
                        Map extrHeaders) {
        super(httpUrl, successListener, errorListener);

        this.task = task;
        this.extraHeaders = extrHeaders;
    }

    @Override
    public String getBodyContentType() {
        return "binary/octet-stream";
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map result = new HashMap();
        // Set before the extra headers, so a Range header supplied by the caller replaces this
        // default.
        result.put("Range", "bytes=0-");
        if (extraHeaders != null)
            for (final Object entry : extraHeaders.entrySet()) {
                final Map.Entry<String, String> header = (Map.Entry<String, String>) entry;
                result.put(header.getKey(), header.getValue());
                Logging.d(HttpDownloadTask.TAG, "logic header: " + header.getKey() + " = " + header.getValue());
            }

        // Put last so it overrides any caller value; asking for an uncompressed body keeps the
        // reported content length equal to the number of bytes that end up in the file.
        result.put("Accept-Encoding", "identity");

        return result;
    }

    @Override
    public long getOffset() {
        return 0;
    }

    @Override
    public boolean isCanceled() {
        return super.isCanceled();
    }
}
