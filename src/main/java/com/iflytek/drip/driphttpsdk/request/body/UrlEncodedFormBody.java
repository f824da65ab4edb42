/*
 * Builds an application/x-www-form-urlencoded request body, either from a ready string or from a
 * map. For a map, each key and value is URL-encoded and the results are joined as key=value pairs
 * separated by &. The text, content type and charset are then handed to StringBody's constructor.
 */
package com.iflytek.drip.driphttpsdk.request.body;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlEncodedFormBody extends StringBody {

    /**
     * Unlike the map constructors, this passes the string through unencoded, so the caller must
     * supply text that is already encoded.
     */
    public UrlEncodedFormBody(String string) {
        this(string, "UTF-8");
    }

    public UrlEncodedFormBody(String str, String charset) {
        super(str, "application/x-www-form-urlencoded", charset);
    }

    public UrlEncodedFormBody(Map<String, String> params) {
        this(params, "UTF-8");
    }

    public UrlEncodedFormBody(Map<String, String> params, String charset) {
        super(handleMapValue(params, charset), "application/x-www-form-urlencoded", charset);
    }

    /**
     * A null map gives an empty body. Pairs appear in the map's iteration order. Example: {a="1
     * 2", b="x&y"} gives a=1+2&b=x%26y.
     */
    private static String handleMapValue(Map<String, String> params, String charset) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // first suppresses the separator before the first pair, so the result never starts with &.
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            } else {
                first = false;
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append("=").append(URLEncoder.encode(entry.getValue(), charset));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name becomes an unchecked IllegalArgumentException, so the
                // constructors declare no checked exception.
                throw new IllegalArgumentException(e);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "StringEntity{" +
                "string='" + string + '\'' +
                ", charset='" + charset + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
