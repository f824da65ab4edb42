/*
 * Mutable holder for the parts of an outgoing request: URI, signature, content type, timestamp
 * string, Accept value and body, all write-only through setters.
 */
package com.iflytek.drip.apigateway.response;

public class RequestPayload {
    String uri;
    String sign;
    String contentType;
    String timestamp;
    String accept;
    Object body;

    public void setBody(Object body) {
        this.body = body;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
