/*
 * JSON body for a text translation: base identity plus params with source languages, target,
 * token, request and reply codecs and a creation timestamp in epoch milliseconds as text. The
 * constructors allocate every nested object, so callers only fill in plain values.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class TextTranslateRequest {
    @SerializedName("base")
    public BaseInfo base;

    @SerializedName("param")
    public TextTranslateParams param;

    public TextTranslateRequest() {
        this.base = new BaseInfo();
        this.param = new TextTranslateParams();
    }


    public static class TextTranslateParams {
        @SerializedName("source")
        public String[] source;

        @SerializedName("target")
        public String target;

        @SerializedName("token")
        public String token;

        @SerializedName("reqcodec")
        public AudioConfig reqCodec;

        @SerializedName("rescodec")
        public AudioConfig resCodec;

        @SerializedName("timestamp")
        public String timestamp;

        public TextTranslateParams() {
            reqCodec = new AudioConfig();
            resCodec = new AudioConfig();
            timestamp = String.valueOf(System.currentTimeMillis());
        }
    }
}
