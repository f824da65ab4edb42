package com.iflytek.drip.filetransfersdk.http.volley;

import java.util.Map;

/**
 * Cache records of responses. Transfers are not cached, so only the record type is used: it
 * describes a parsed response.
 */
public interface Cache {

    class CacheEntry {
        /** The response body. */
        public byte[] data;

        /** The ETag header, or null. */
        public String etag;

        /** The response headers. */
        public Map<String, String> responseHeaders;
    }
}
