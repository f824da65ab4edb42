/*
 * Streamed text message for the translate call: the body, when present, pairs base info with
 * SpeechTranslateParams, "s" holds the session id and "t" the text. TranslateCall attaches a body
 * only to the first message it sends and ends the stream with a markClosed message.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class TextStreamRequest implements SessionRequest {
    @SerializedName("c")
    public TextStreamRequestBody body;

    @SerializedName("s")
    public String sessionId;

    @SerializedName("t")
    public String text;

    @SerializedName("type")
    public String type;

    public TextStreamRequest() {
        this.type = "data";
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * This message has no end flag, so every instance reports itself as the last.
     */
    @Override
    public boolean isLast() {
        return true;
    }

    public TextStreamRequest markClosed() {
        this.type = "close";
        return this;
    }

    @Override
    public void setToken(String token) {
        if (this.body != null) {
            body.param.token = token;
        }
    }

    public static class TextStreamRequestBody {
        @SerializedName("base")
        public BaseInfo base;

        @SerializedName("param")
        public SpeechTranslateRequest.SpeechTranslateParams param;
    }
}
