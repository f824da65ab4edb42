/*
 * Builds the JSON body for a language request: a "base" identity block plus a "param" block, both
 * created non-null by the constructors so callers can fill fields directly.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class LanguageRequest {
    @SerializedName("base")
    public BaseInfo base;

    @SerializedName("param")
    public LanguageParams param;

    public LanguageRequest() {
        this.base = new BaseInfo();
        this.param = new LanguageParams();
    }

    public static class LanguageParams {
        @SerializedName("lang")
        public String language;

        @SerializedName("token")
        public String token;

        @SerializedName("rescodec")
        public AudioConfig resCodec;

        @SerializedName("timestamp")
        public String timestamp;

        public LanguageParams() {
            resCodec = new AudioConfig();
            // The timestamp is fixed at construction as epoch milliseconds in text form, so it
            // does not change if the object is sent later.
            timestamp = String.valueOf(System.currentTimeMillis());
        }
    }
}
