/*
 * Mutable result of a gateway call: body, status code, message, duration and headers are filled
 * through setters, but only headers has a getter.
 */
package com.iflytek.drip.apigateway.response;

import java.util.Map;

public class ApiResponse {

    private Object body;
    private int statusCode;
    private String message;
    /**
     * This class fixes no unit; it stores whatever setDuration receives.
     */
    private long duration;
    private Map<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
