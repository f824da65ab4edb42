/*
 * JSON body for a speech translation: base identity plus params listing source languages, one
 * target, whether to synthesize speech automatically, a token and the reply codec. Both blocks and
 * the codec are created in the constructors, so none is null on a fresh object.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class SpeechTranslateRequest {
    @SerializedName("base")
    public BaseInfo base;

    @SerializedName("param")
    public SpeechTranslateParams param;

    public SpeechTranslateRequest() {
        this.base = new BaseInfo();
        this.param = new SpeechTranslateParams();
    }

    public static class SpeechTranslateParams {
        @SerializedName("source")
        public String[] source;

        @SerializedName("target")
        public String target;

        @SerializedName("autotts")
        public boolean autoTts;

        @SerializedName("token")
        public String token;

        @SerializedName("rescodec")
        public AudioConfig resCodec;

        @SerializedName("timestamp")
        public String timestamp;

        public SpeechTranslateParams() {
            resCodec = new AudioConfig();
            timestamp = String.valueOf(System.currentTimeMillis());
        }
    }
}
