/*
 * Holds the outcome of one HTTP exchange: a typed result, status code, content metadata, headers,
 * redirect details, body sizes and a set of timing values. Each has a plain getter and setter. It
 * has no logic of its own: the code that performs the request fills it through the setters, and
 * callers read it back through the getters. Every value is therefore only as current as the last
 * setter call. Only state has an initializer; every other field keeps the Java default (0 or null)
 * until it is set.
 */
package com.iflytek.drip.driphttpsdk.response;

import com.iflytek.drip.driphttpsdk.data.NameValuePair;

import java.util.ArrayList;

/**
 * T is the type handed back by getResult. The class never converts anything itself; it only stores
 * what setResult is given.
 */
public class Response<T> {

    /**
     * Stored as given. Nothing here checks that it is a valid HTTP status, and it reads 0 if it
     * was never set.
     */
    private int code;
    /**
     * The int timing fields and the long start/end fields are independent. No method derives one
     * from another, so whoever fills the object must set each one itself.
     */
    private int connectionTime;
    private String contentEncoding;
    private long contentLength;
    private String contentType;
    private int dnsTime;
    private long endConnectionTime;
    private long endDnsTime;
    private long endRequestTime;
    private long endResponseTime;
    /**
     * Kept by reference: setHeaders stores the caller's list and getHeaders returns that same
     * list, so a change made through either side is seen by both. It stays null until set.
     */
    private ArrayList<NameValuePair> headers;
    private String originalIp;
    private String originalUrl;
    private int receptionTime;
    private String redirectIp;
    private int redirectTimes;
    private String redirectUrl;
    /**
     * Typed int, like RequestBody.getBodySize, while contentLength is long, like
     * RequestBody.getContentLength.
     */
    private int requestBodySize;
    private int responseBodySize;
    private String responseDetails;
    /**
     * Null until setResult is called, and also when null is stored, so getResult cannot tell those
     * two cases apart.
     */
    private T result;
    private int sendingTime;
    private long startRequestTime;
    private long startResponseTime;
    /**
     * Starts as "failure", so a Response that is never marked otherwise reads as failed.
     */
    private String state = "failure";
    private int waitingTime;

    public int getCode() {
        return code;
    }

    public int getConnectionTime() {
        return connectionTime;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public int getDnsTime() {
        return dnsTime;
    }

    public long getEndConnectionTime() {
        return endConnectionTime;
    }

    public long getEndDnsTime() {
        return endDnsTime;
    }

    public long getEndRequestTime() {
        return endRequestTime;
    }

    public long getEndResponseTime() {
        return endResponseTime;
    }

    public ArrayList<NameValuePair> getHeaders() {
        return headers;
    }

    public String getOriginalIp() {
        return originalIp;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getReceptionTime() {
        return receptionTime;
    }

    public String getRedirectIp() {
        return redirectIp;
    }

    public int getRedirectTimes() {
        return redirectTimes;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getRequestBodySize() {
        return requestBodySize;
    }

    public int getResponseBodySize() {
        return responseBodySize;
    }

    public String getResponseDetails() {
        return responseDetails;
    }

    public T getResult() {
        return result;
    }

    public int getSendingTime() {
        return sendingTime;
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    public long getStartResponseTime() {
        return startResponseTime;
    }

    public String getState() {
        return this.state;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConnectionTime(int connectionTime) {
        this.connectionTime = connectionTime;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDnsTime(int dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setEndConnectionTime(long endConnectionTime) {
        this.endConnectionTime = endConnectionTime;
    }

    public void setEndDnsTime(long endDnsTime) {
        this.endDnsTime = endDnsTime;
    }

    public void setEndRequestTime(long endRequestTime) {
        this.endRequestTime = endRequestTime;
    }

    public void setEndResponseTime(long endResponseTime) {
        this.endResponseTime = endResponseTime;
    }

    /**
     * No copy is made; later changes to the passed list show through getHeaders.
     */
    public void setHeaders(ArrayList<NameValuePair> headers) {
        this.headers = headers;
    }

    public void setOriginalIp(String originalIp) {
        this.originalIp = originalIp;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setReceptionTime(int receptionTime) {
        this.receptionTime = receptionTime;
    }

    public void setRedirectIp(String redirectIp) {
        this.redirectIp = redirectIp;
    }

    public void setRedirectTimes(int redirectTimes) {
        this.redirectTimes = redirectTimes;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setRequestBodySize(int requestBodySize) {
        this.requestBodySize = requestBodySize;
    }

    public void setResponseBodySize(int responseBodySize) {
        this.responseBodySize = responseBodySize;
    }

    public void setResponseDetails(String responseDetails) {
        this.responseDetails = responseDetails;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setSendingTime(int sendingTime) {
        this.sendingTime = sendingTime;
    }

    public void setStartRequestTime(long startRequestTime) {
        this.startRequestTime = startRequestTime;
    }

    public void setStartResponseTime(long startResponseTime) {
        this.startResponseTime = startResponseTime;
    }

    /**
     * Accepts any string, including null; nothing limits it to a fixed set of values.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }
}
