package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import com.iflytek.drip.filetransfersdk.http.volley.AuthFailureError;
import com.iflytek.drip.filetransfersdk.http.volley.NetworkResponse;
import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.http.volley.RequestError;
import com.iflytek.drip.filetransfersdk.http.volley.Response2;
import com.iflytek.drip.filetransfersdk.http.volley.ServerError;
import com.iflytek.drip.filetransfersdk.logmonitor.MonitorListener;
import com.iflytek.drip.filetransfersdk.logmonitor.MonitorLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The steps of one HTTP exchange, which a subclass carries out on its connection: connect, add
 * headers, set the method and body, read the response. A 2xx body goes to the request's data
 * listener in chunks when the listener accepts data: first onStart with (content length, content
 * type, URL, ETag, Content-Disposition, Content-Location, headers), where a result other than 0
 * ends the request with that code; then onData until the body ends or the request is cancelled.
 * A body shorter than its Content-Length is an I/O error. Any other 2xx body is returned whole;
 * other statuses end in a ServerError carrying the status.
 */
public abstract class AbstractHttpStack implements HttpStack {

    private static final int BUFFER_SIZE = 8192;
    private static final ByteArrayPool POOL = new ByteArrayPool(BUFFER_SIZE * 8);

    /** Measurements of the current request. */
    protected MonitorLog monitorLog = new MonitorLog();

    /** Headers the current request's body adds while it is built. */
    protected Map<String, String> optionalHeaders = new HashMap<String, String>();

    public interface IResponseInfo {
        InputStream getInputStream();

        String getContentEncoding();

        String getContentType();

        String getResponseMessage();

        int getResponseCode();

        long getContentLength();
    }

    protected abstract void initConnect(String url, Request<?> request) throws IOException, AuthFailureError;

    protected abstract void addRequestProperty(Map<String, String> additionalHeaders) throws IOException, AuthFailureError;

    protected abstract void setParametersForRequest(Request<?> request) throws IOException, AuthFailureError;

    protected abstract IResponseInfo getResponseInfo() throws IOException, AuthFailureError;

    protected Map<String, List<String>> getHeaderFields() throws IOException, AuthFailureError {
        return Collections.emptyMap();
    }

    @Override
    public synchronized NetworkResponse performRequest(Request<?> request, long sleepMilliSecond,
                                                       MonitorListener monitorListener) throws IOException, RequestError {
        monitorLog = new MonitorLog();
        monitorLog.setListener(monitorListener);
        optionalHeaders = new HashMap<String, String>();
        try {
            initConnect(request.getUrl(), request);
            addRequestProperty(request.getHeaders());
            setParametersForRequest(request);
            IResponseInfo response = getResponseInfo();
            int statusCode = response.getResponseCode();
            if (statusCode < 100 || statusCode > 599) {
                throw new IOException("no response from " + request.getUrl());
            }
            Map<String, String> headers = firstValues(getHeaderFields());
            if (statusCode == 304) {
                return new NetworkResponse(statusCode, null, headers, true);
            }
            if (statusCode < 200 || statusCode > 299) {
                throw new ServerError(new NetworkResponse(statusCode, readBody(response.getInputStream()), headers, false));
            }
            Response2.DataListener listener = request.getResultListener();
            if (listener == null || !listener.isAllowDataToBackBusiness()) {
                return new NetworkResponse(statusCode, readBody(response.getInputStream()), headers, false);
            }
            long length = response.getContentLength();
            int result = listener.onStart(length, response.getContentType(), request.getUrl(), headers.get("ETag"),
                    headers.get("Content-Disposition"), headers.get("Content-Location"), headers);
            if (result != 0) {
                throw new RequestError("download set-up failed: " + result).setErrorCode(result);
            }
            streamBody(request, response.getInputStream(), length, listener, sleepMilliSecond);
            return new NetworkResponse(statusCode, null, headers, false);
        } finally {
            if (monitorListener != null) {
                monitorListener.onMonitorLog(monitorLog.getParams());
            }
        }
    }

    private static Map<String, String> firstValues(Map<String, List<String>> fields) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (fields != null) {
            for (Map.Entry<String, List<String>> field : fields.entrySet()) {
                // The status line comes under a null name.
                if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                    headers.put(field.getKey(), field.getValue().get(0));
                }
            }
        }
        return headers;
    }

    private static void streamBody(Request<?> request, InputStream in, long length, Response2.DataListener listener,
                                   long sleepMilliSecond) throws IOException {
        if (in == null) {
            throw new IOException("no body from " + request.getUrl());
        }
        byte[] buffer = POOL.getBuf(BUFFER_SIZE);
        long received = 0;
        try {
            int count;
            while (!request.isCanceled() && (count = in.read(buffer)) != -1) {
                listener.onData(buffer, count);
                received += count;
                if (sleepMilliSecond > 0) {
                    Thread.sleep(sleepMilliSecond);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted after " + received + " bytes");
        } finally {
            POOL.returnBuf(buffer);
            closeQuietly(in);
        }
        if (!request.isCanceled() && length >= 0 && received < length) {
            throw new IOException("connection closed after " + received + " of " + length + " bytes");
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(POOL);
        byte[] buffer = POOL.getBuf(BUFFER_SIZE);
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.writePooled(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            POOL.returnBuf(buffer);
            bytes.closeAndRelease();
            closeQuietly(in);
        }
    }

    /** A body left unread, as a cancelled request leaves it, may fail to close; that is no error. */
    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
            // the connection is dropped either way
        }
    }
}
