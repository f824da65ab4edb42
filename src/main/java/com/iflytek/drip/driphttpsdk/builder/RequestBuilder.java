/*
 * Holds the settings shared by the request builders and exposes them as chained setters. T is the
 * concrete subclass, so each setter returns it after an unchecked cast and chains keep the
 * subtype. Subclasses read these protected fields in build to create the Request.
 */
package com.iflytek.drip.driphttpsdk.builder;

import com.iflytek.drip.driphttpsdk.DripLiteHttp;
import com.iflytek.drip.driphttpsdk.core.DefaultRetryPolicy;
import com.iflytek.drip.driphttpsdk.interfaces.OnGlobalExceptionListener;
import com.iflytek.drip.driphttpsdk.interfaces.RetryPolicy;
import com.iflytek.drip.driphttpsdk.request.Request;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBuilder<T extends RequestBuilder> {

    public static final int DEFAULT_TIMEOUT_MS = 5000;
    protected DripLiteHttp dripLiteHttp;
    protected Request.RequestMethod method;
    /**
     * Each builder creates its own policy, so retry counts are not shared between requests;
     * DefaultRetryPolicy shows how the limit of 1 is applied.
     */
    protected RetryPolicy retryPolicy = new DefaultRetryPolicy(1);
    protected WeakReference<OnGlobalExceptionListener> onGlobalExceptionListener;
    /**
     * HttpTask follows another redirect only while the response's redirect count is below this
     * value.
     */
    protected int maxRedirectTimes = 1;   //最大重定向次数(默认为1)
    protected String tag; //唯一标识
    protected String url; //请求URL
    protected Request.Protocol protocol = Request.Protocol.HTTP;
    protected Map<String, String> headers; //请求Headers
    protected Map<String, String> params;  //请求参数

    public RequestBuilder(DripLiteHttp dripLiteHttp, Request.RequestMethod method) {
        this.dripLiteHttp = dripLiteHttp;
        this.method = method;
    }

    public T addHeader(String key, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
        return (T) this;
    }

    public abstract Request build();

    public T globalExceptionListener(OnGlobalExceptionListener value) {
        // Held weakly, so the builder does not keep the listener alive; once it is collected,
        // HttpTask sends errors straight to the callback.
        this.onGlobalExceptionListener = new WeakReference<>(value);
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        // Replaces headers set earlier, and later addHeader calls write into this map.
        this.headers = headers;
        return (T) this;
    }

    public T maxRedirectTimes(int maxRedirectTimes) {
        this.maxRedirectTimes = maxRedirectTimes;
        return (T) this;
    }

    public T protocol(Request.Protocol protocol) {
        this.protocol = protocol;
        return (T) this;
    }

    public T retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return (T) this;
    }

    public T tag(String tag) {
        this.tag = tag;
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }
}
