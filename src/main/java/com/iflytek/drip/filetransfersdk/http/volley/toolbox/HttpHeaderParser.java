/*
 * Pulls two things from HTTP response headers: the text charset named in Content-Type, with UTF-8
 * as the fallback, and a cache entry holding the response body, its headers and its ETag. Both
 * methods accept null headers without failing.
 */
package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import com.iflytek.drip.filetransfersdk.http.volley.Cache;
import com.iflytek.drip.filetransfersdk.http.volley.NetworkResponse;

import java.util.Map;

/**
 * Reads response headers.
 */
public class HttpHeaderParser {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /** The charset parameter of Content-Type, or UTF-8. */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // Splitting on the first '=' only keeps any later '=' in the value; e.g. the
                // parameter " charset=\"utf-8\"" trims to the pair charset and "utf-8", and the
                // next step drops the quotes to return utf-8.
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    public static Cache.CacheEntry parseCacheHeaders(NetworkResponse response) {
        Cache.CacheEntry entry = new Cache.CacheEntry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        // Without headers the entry has no ETag.
        entry.etag = response.headers == null ? null : response.headers.get("ETag");
        return entry;
    }
}
