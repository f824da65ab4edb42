/*
 * Connection timing report that adds a connection id and start, DNS, socket, ready and end times;
 * each is a nullable Long, so Gson leaves unset ones out by default.
 */
package com.iflytek.fanyi.a.report.model;

import com.google.gson.annotations.SerializedName;

public class TimingInfo extends ClientInfo {
    @SerializedName("connid")
    public String connId;
    @SerializedName("starttime")
    public Long startTime;
    @SerializedName("dnstime")
    public Long dnsTime;
    @SerializedName("sockettime")
    public Long socketTime;
    @SerializedName("readytime")
    public Long readyTime;
    @SerializedName("endtime")
    public Long endTime;
}
