/*
 * Builds GET requests whose parameters travel in the query string. Parameters collect in a map
 * through addParams or params; build merges them into the URL with Android's Uri.Builder, then
 * creates the Request with a null body and also passes the same map along.
 */
package com.iflytek.drip.driphttpsdk.builder;

import android.net.Uri;

import com.iflytek.drip.driphttpsdk.DripLiteHttp;
import com.iflytek.drip.driphttpsdk.interfaces.HasParamsable;
import com.iflytek.drip.driphttpsdk.request.Request;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GetBuilder extends RequestBuilder<GetBuilder> implements HasParamsable {

    public GetBuilder(DripLiteHttp dripLiteHttp, Request.RequestMethod method) {
        super(dripLiteHttp, method);
    }

    @Override
    public GetBuilder addParams(String key, String value) {
        // Created lazily as a LinkedHashMap, so parameters appear in the URL in the order they
        // were added.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // Replaces any earlier map, and later addParams calls write into this caller-supplied map.
        this.params = params;
        return this;
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null) {
            return url;
        }
        if (params.isEmpty()) {
            return url;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    @Override
    public Request build() {
        if (params != null) {
            // The expanded URL is written back into the builder's url field.
            url = appendParams(url, params);
        }
        return new Request(dripLiteHttp, url, tag, params, headers, null, false, retryPolicy,
                onGlobalExceptionListener,
                method, protocol, maxRedirectTimes);
    }
}
