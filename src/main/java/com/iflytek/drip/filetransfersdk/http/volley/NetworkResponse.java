package com.iflytek.drip.filetransfersdk.http.volley;

import java.util.Map;

/**
 * Status, headers and body of an HTTP response. The body is null when it was handed to the
 * request's data listener instead.
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    /** Header names are matched without regard to case. */
    public final Map<String, String> headers;

    /** True for a 304 answer. */
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }
}
