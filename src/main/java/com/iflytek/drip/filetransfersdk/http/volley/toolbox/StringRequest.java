package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import com.iflytek.drip.filetransfersdk.http.volley.NetworkResponse;
import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.http.volley.Response2;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {

    private final Response2.ResponseListener2<String> listener;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public StringRequest(int method, String url, Response2.ResponseListener2<String> listener,
                         Response2.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Creates a new GET request.
     *
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public StringRequest(String url, Response2.ResponseListener2<String> listener, Response2.ErrorListener errorListener) {
        // Method code 0 is GET, as mapped in HurlStack.
        this(0, url, listener, errorListener);
    }

    protected void deliverString(String response) {
        // The listener receives this request as its first argument.
        listener.onResponse(this, response);
    }

    @Override
    protected void deliverResponse(Object response) {
        // parseNetworkResponse produces a String, which is what this cast relies on.
        deliverString((String) response);
    }

    @Override
    protected Response2<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response headers. Null data yields a null string.
            parsed = response.data != null ? new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers)) : null;
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset falls back to the platform default charset.
            parsed = new String(response.data);
        }
        // The cache entry is derived from the response headers.
        return Response2.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

}
