/*
 * JSON body for the token request. It holds identity fields in base, a timestamp in milliseconds
 * as a string, and model fixed to "remote".
 */
package com.iflytek.fanyi.auth;

import com.google.gson.annotations.SerializedName;

public class AuthRequest {

    public static class  BaseInfo extends  com.iflytek.fanyi.a.protocol.BaseInfo {
        @SerializedName("timestamp")
        public String timestamp;
    }

    @SerializedName("base")
    public BaseInfo base;

    @SerializedName("model")
    public String model;

    /**
     * The timestamp is left null, so refreshTimestamp must run before reuse, as the refresh timer
     * does.
     */
    public AuthRequest(AuthRequest o) {
        base = new BaseInfo();
        base.appId = o.base.appId;
        base.version = o.base.version;
        base.deviceId = o.base.deviceId;
        model = "remote";
    }

    public AuthRequest(String appId, String ver, String deviceId) {
        base = new BaseInfo();
        base.appId = appId;
        base.version = ver;
        base.deviceId = deviceId;
        base.timestamp = String.valueOf(System.currentTimeMillis());
        model = "remote";
    }


    /**
     * Updates this instance in place and returns it for chaining.
     */
    public AuthRequest refreshTimestamp(){
        base.timestamp = String.valueOf(System.currentTimeMillis());
        return this;
    }

    public BaseInfo getBase() {
        return this.base;
    }
}
