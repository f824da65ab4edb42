/*
 * Reply on the language channel: type, session id, content code, translation in "d" and an end
 * flag, exposed through Response2, with any bytes kept in the transient payload.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class TranslateResult extends BinaryMessage implements Response2 {
    @SerializedName("t")
    public String type;

    @SerializedName("s")
    public String sessionId;

    @SerializedName("c")
    public String content;

    @SerializedName("d")
    public String translation;

    @SerializedName("l")
    public boolean last;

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
