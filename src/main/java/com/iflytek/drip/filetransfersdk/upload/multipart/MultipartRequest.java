/*
 * Sends a RequestBody as a chunked HTTP POST on a new background thread and reports the outcome
 * through MultipartRequestCallback. onRequestStart runs on the caller's thread; onRequestCompleted
 * receives the whole response body, and onFailed reports errors, both from the worker thread. Each
 * doRequest first cancels the previous task, and cancellation flows through the outer isRun flag,
 * the task's canceled flag and the body's own cancel. A non-2xx response reports its HTTP status,
 * a malformed URL reports -1000 and any other IOException -1001.
 */
package com.iflytek.drip.filetransfersdk.upload.multipart;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class MultipartRequest {
    private static final String TAG = "HttpRequest";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 5000;
    private Thread requestThread;
    /**
     * Switch checked by the running task's read loop; volatile because cancel runs on a different
     * thread from the task.
     */
    private volatile boolean isRun;
    private RequestTask requestRunnable;
    private MultipartRequestCallback multipartRequestCallback;

    public MultipartRequest() {
    }

    /**
     * Each step checks for null, so this also works before any request has been made. The body and
     * the task are flagged as well as interrupted, because an interrupt alone does not end
     * blocking stream I/O.
     */
    public void cancel() {
        isRun = false;
        if (requestRunnable != null) {
            requestRunnable.cancel2();
        }
        if (requestThread != null)
            requestThread.interrupt();
    }

    public void doRequest(String url, RequestBody requestBody) {
        // Stops any earlier request before isRun is set true again for the new one.
        cancel();
        isRun = true;
        requestRunnable = new RequestTask(url, requestBody);

        // Fires on the calling thread before the worker thread starts.
        if (multipartRequestCallback != null)
            multipartRequestCallback.onRequestStart();

        requestThread = new Thread(requestRunnable);
        requestThread.start();
    }

    public void setMultipartRequestCallback(MultipartRequestCallback multipartRequestCallback) {
        this.multipartRequestCallback = multipartRequestCallback;
    }

    private class RequestTask implements Runnable {
        private String url;
        private RequestBody requestBody;
        /**
         * Per-task flag, so cancelling this task does not depend on the shared isRun, which a
         * later doRequest sets back to true.
         */
        private volatile boolean canceled;

        private RequestTask(String url, RequestBody requestBody) {
            this.url = url;
            this.requestBody = requestBody;
        }

        @Override
        public void run() {
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                URL url = new URL(this.url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(TIMEOUT);
                httpURLConnection.setReadTimeout(TIMEOUT);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestProperty("Connection", "keep-alive");
                // Asks for an uncompressed response, though gzip and deflate responses are still
                // decoded below.
                httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
                httpURLConnection.setRequestProperty("Content-Type", requestBody.getContentType());

                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                // Chunks of 150 KB (153600 bytes) let the body stream without a known length, so
                // the connection does not buffer the whole upload.
                httpURLConnection.setChunkedStreamingMode(1024 * 150);

                outputStream = httpURLConnection.getOutputStream();

                requestBody.wirteData(outputStream);

                // Asking for the status completes the upload and then blocks until the server
                // replies or the read timeout expires.
                int code = httpURLConnection.getResponseCode();
                String message = httpURLConnection.getResponseMessage();

                if (code >= 200 && code <= 299) {
                    String contentEncoding = httpURLConnection.getContentEncoding();
                    // The match ignores case, so a "GZIP" header is unzipped too; any other or
                    // absent encoding is read as is.
                    if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding))
                        inputStream = new GZIPInputStream(httpURLConnection.getInputStream());
                    else if (contentEncoding != null && "deflate".equalsIgnoreCase(contentEncoding))
                        inputStream = new InflaterInputStream(httpURLConnection.getInputStream());
                    else
                        inputStream = httpURLConnection.getInputStream();

                    byteArrayOutputStream = new ByteArrayOutputStream();

                    byte[] buffer = new byte[1024 * 10];
                    int count;
                    // Reads in 10 KB blocks until end of stream or until either cancel flag flips;
                    // the whole body is held in memory.
                    while (isRun && !canceled && (count = inputStream.read(buffer)) != -1)
                        byteArrayOutputStream.write(buffer, 0, count);

                    // A cancelled task skips the completion callback.
                    if (multipartRequestCallback != null && !canceled)
                        multipartRequestCallback.onRequestCompleted(byteArrayOutputStream.toByteArray());
                } else {
                    // The error stream is not read; only the status code and the reason phrase are
                    // passed on.
                    if (multipartRequestCallback != null)
                        multipartRequestCallback.onFailed(code, message);
                    Log.e(TAG, "request failed! code = " + code + ", message = " + message);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                if (multipartRequestCallback != null)
                    multipartRequestCallback.onFailed(-1000, e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                if (multipartRequestCallback != null)
                    multipartRequestCallback.onFailed(-1001, e.getMessage());
            } finally {
                // Streams are closed before disconnect, and each close has its own catch so one
                // failure does not skip the rest.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Marks this task canceled and forwards the cancel to the body; the connection is closed by
         * the finally block in run.
         */
        public void cancel2() {
            canceled = true;
            if (requestBody != null)
                requestBody.cancel();
        }
    }

    /**
     * All callbacks except onRequestStart run on the worker thread, so receivers that touch the UI
     * need to switch threads.
     */
    public interface MultipartRequestCallback {
        void onRequestStart();

        void onRequestCompleted(byte[] result);

        void onFailed(int code, String message);
    }
}
