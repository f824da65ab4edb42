/*
 * Maps a recognition reply from one-letter JSON keys onto named fields and exposes type, session
 * id and content through Response2; the end flag and result text are read directly as fields.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class RecognitionResult extends BinaryMessage implements Response2 {
    @SerializedName("s")
    public String sessionId;

    @SerializedName("c")
    public String content;

    @SerializedName("t")
    public String type;

    @SerializedName("l")
    public boolean last;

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
