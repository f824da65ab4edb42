/*
 * Timing and outcome of one traced stage: start and end milliseconds, the stage's text result and
 * its return code.
 */
package com.iflytek.fanyi.a.report.model;

import com.google.gson.annotations.SerializedName;

public class TraceDetail {
    @SerializedName("starttime")
    public long startTime;
    @SerializedName("endtime")
    public long endTime;
    @SerializedName("result")
    public String result;
    @SerializedName("retcode")
    public String retCode;

}
