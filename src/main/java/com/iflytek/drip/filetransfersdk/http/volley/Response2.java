package com.iflytek.drip.filetransfersdk.http.volley;

import java.util.Map;

/**
 * Holds either a result or an error, never both; isSuccess depends only on error being null.
 */
public class Response2<T> {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface ResponseListener2<T> {

        <V> void onResponse(V request, T response);
    }

    public interface DataListener {

        int onStart(long totalLength, String mimeType, String url, String eTag, String contentDisposition, String contentLocation, Map<String, String> headers);

        void onData(byte[] data, int readLength);

        boolean isAllowDataToBackBusiness();

    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        void onErrorResponse(RequestError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response2<T> success(T result, Cache.CacheEntry cacheEntry) {
        // A null result still counts as success.
        return new Response2<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response2<T> error(RequestError error) {
        return new Response2<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /**
     * Always null for error responses; it may also be null on success.
     */
    public final Cache.CacheEntry cacheEntry;

    /** Detailed error information, or null in the case of success. */
    public final RequestError error;

    /**
     * Mutable, and false unless a caller sets it.
     */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        return error == null;
    }

    private Response2(T result, Cache.CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response2(RequestError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
