/*
 * Streamed message for text translation that can also carry bytes in the transient payload; its
 * body reuses TextTranslateRequest params, which hold both request and reply codecs. The type
 * starts as "data" and markClosed turns it into "close"; setToken acts only when a body is
 * attached.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class StreamRequest extends BinaryMessage implements SessionRequest {
    @SerializedName("c")
    public RequestBody2 body;

    @SerializedName("s")
    public String sessionId;

    @SerializedName("l")
    public boolean last;

    @SerializedName("type")
    public String type;

    public StreamRequest() {
        type = "data";
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean isLast() {
        return last;
    }

    public StreamRequest markClosed() {
        this.type = "close";
        return this;
    }

    @Override
    public void setToken(String token) {
        if (this.body != null) {
            body.param.token = token;
        }
    }

    public static class RequestBody2 {
        @SerializedName("base")
        public BaseInfo base;

        @SerializedName("param")
        public TextTranslateRequest.TextTranslateParams param;
    }
}
