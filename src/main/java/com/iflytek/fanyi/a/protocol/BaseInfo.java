/*
 * Carries the client identity fields placed under "base" in request bodies; Gson writes each one
 * under its lower-case JSON key.
 */
package com.iflytek.fanyi.a.protocol;

import com.google.gson.annotations.SerializedName;

public class BaseInfo {
    @SerializedName("appid")
    public String appId;

    @SerializedName("uid")
    public String userId;

    @SerializedName("deviceid")
    public String deviceId;

    @SerializedName("version")
    public String version;

    @SerializedName("mac")
    public String macAddress;

    @SerializedName("channel")
    public String channel;
}
