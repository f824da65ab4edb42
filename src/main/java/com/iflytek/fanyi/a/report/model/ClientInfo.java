/*
 * Base report fields for client code and status, serialized by Gson under lowercase keys.
 */
package com.iflytek.fanyi.a.report.model;

import com.google.gson.annotations.SerializedName;

public class ClientInfo {
    @SerializedName("clientcode")
    public String clientCode;
    @SerializedName("clientstatus")
    public String clientStatus;
}
