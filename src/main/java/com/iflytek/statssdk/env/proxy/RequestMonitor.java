package com.iflytek.statssdk.env.proxy;

/**
 * Steps of one request, in the order RequestContext.send reports them. It ends with exactly one of
 * onResponse2 and onErrorResponse2.
 */
public interface RequestMonitor {

    void onRequestStart(RequestContext context);

    void onDnsEnd(RequestContext context);

    void onConnectEnd(RequestContext context);

    void onRequestEnd(RequestContext context, String contentType);

    void onResponseStart(RequestContext context);

    void onResponse2(RequestContext context, byte[] data);

    /**
     * @param errorCode the HTTP status, or -1 when no response came
     * @param errorType 1 for an HTTP error status, 2 for a network failure
     */
    void onErrorResponse2(RequestContext context, int errorCode, int errorType, String errorMsg);
}
