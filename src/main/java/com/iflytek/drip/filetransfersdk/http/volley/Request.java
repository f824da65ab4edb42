package com.iflytek.drip.filetransfersdk.http.volley;

import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.Collections;
import java.util.Map;

/**
 * Base of all HTTP requests. Method codes as HurlStack maps them: 0 GET, 1 POST, 2 PUT, 3
 * DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH. A request with a result listener that accepts
 * data gets the body streamed to it; otherwise the body is parsed by parseNetworkResponse.
 */
public abstract class Request<T> {

    private final int mMethod;
    private final String mUrl;
    private final Response2.ErrorListener mErrorListener;
    private final RetryPolicy2 mRetryPolicy;
    private Response2.DataListener mResultListener;
    private volatile boolean mCanceled;
    private volatile boolean mResponseDelivered;

    public Request(int method, String url, Response2.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
        mRetryPolicy = new DefaultRetryPolicy2();
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void addMarker(String tag) {
        if (Logging.isDebugLogging()) {
            Logging.d(VolleyLog.TAG, tag + " " + mUrl);
        }
    }

    void finish(String tag) {
        addMarker(tag);
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setResultListener(Response2.DataListener listener) {
        mResultListener = listener;
    }

    public Response2.DataListener getResultListener() {
        return mResultListener;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The body to send, or null. headers collects headers that belong to the body; they are sent
     * after it is built.
     */
    public byte[] getBody(Map<String, String> headers) throws AuthFailureError {
        return null;
    }

    /** Where in the resource this request's body starts. */
    public long getOffset() {
        return 0;
    }

    public RetryPolicy2 getRetryPolicy() {
        return mRetryPolicy;
    }

    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    /** Transfers are never cached. */
    public boolean shouldCache() {
        return false;
    }

    public void markDelivered() {
        mResponseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    protected RequestError parseNetworkError(RequestError error) {
        return error;
    }

    protected abstract Response2<T> parseNetworkResponse(NetworkResponse response);

    /** Gets the result that parseNetworkResponse made. */
    protected abstract void deliverResponse(Object response);

    public void deliverError(RequestError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
