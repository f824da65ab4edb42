/*
 * Named stage of a translate log; its detail is created in the constructor, so callers can write
 * timings straight into it.
 */
package com.iflytek.fanyi.a.report.model;

import com.google.gson.annotations.SerializedName;

public class TraceModule {
    @SerializedName("module")
    public String module;
    @SerializedName("detail")
    public TraceDetail detail;

    public TraceModule() {

        detail = new TraceDetail();
    }
}
