/*
 * Reply to a text stream, mapped from one-letter JSON keys; besides type, session and content it
 * carries "d" as translation and "r" as result, with any bytes kept in the transient payload.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class TranslateReply extends BinaryMessage implements Response2 {
    @SerializedName("s")
    public String sessionId;

    @SerializedName("c")
    public String content;

    @SerializedName("t")
    public String type;

    @SerializedName("l")
    public boolean last;

    @SerializedName("d")
    public String translation;

    @SerializedName("r")
    public String result;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getContent() {
        return content;
    }
}
