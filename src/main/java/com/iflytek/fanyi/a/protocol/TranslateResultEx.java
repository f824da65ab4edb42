/*
 * Reply on the translate channel; TranslateCall reads "t" to tell text ("its") from speech ("tts")
 * parts, appends "r" to the running translation, checks "c" for success and uses "l" to find the
 * last part of each kind.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class TranslateResultEx extends BinaryMessage implements Response2 {
    @SerializedName("t")
    public String type;

    @SerializedName("s")
    public String sessionId;

    @SerializedName("c")
    public String content;

    @SerializedName("d")
    public String translation;

    @SerializedName("r")
    public String result;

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
