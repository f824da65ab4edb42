/*
 * Holds an audio codec description (format, bit depth, sample rate, channels, frame size) that
 * Gson maps to and from short JSON keys.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class AudioConfig {
    @SerializedName("format")
    public String format;

    @SerializedName("bit")
    public int bitDepth;

    @SerializedName("rate")
    public int sampleRate;

    @SerializedName("channels")
    public int channels;

    @SerializedName("framesize")
    public int frameSize;
}
