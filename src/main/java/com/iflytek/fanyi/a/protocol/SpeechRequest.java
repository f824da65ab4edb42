/*
 * One message of a speech stream: "c" holds the body with base and language params, "s" the
 * session id, "l" the end flag and "t" text. The type starts as "data"; markClosed switches it to
 * "close" and returns the same object for chaining.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class SpeechRequest implements SessionRequest {
    @SerializedName("c")
    public SpeechRequestBody body;

    @SerializedName("s")
    public String sessionId;

    @SerializedName("l")
    public boolean last;

    @SerializedName("t")
    public String text;

    @SerializedName("type")
    public String type;

    public SpeechRequest() {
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

    public SpeechRequest markClosed() {
        this.type = "close";
        return this;
    }

    @Override
    public void setToken(String token) {
        // Only a message that carries a body gets the token; body-less follow-up messages are left
        // unchanged.
        if (this.body != null) {
            body.param.token = token;
        }
    }

    public static class SpeechRequestBody {
        @SerializedName("base")
        public BaseInfo base;

        @SerializedName("param")
        public LanguageRequest.LanguageParams param;
    }
}
