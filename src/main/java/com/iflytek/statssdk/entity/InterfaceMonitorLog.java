/*
 * Holds the details of one monitored call in public fields and flattens them into a string map;
 * toJson() turns that same map into JSON text, so both outputs carry the same keys. toMap() copies
 * each set string field under a short key, treats a timestamp of 0 as unset, and derives the two
 * durations by subtracting consecutive timestamps.
 */
package com.iflytek.statssdk.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Monitor log of one interface call: what was called, how it went, and its times. Times are
 * epoch milliseconds; in the map, dnst and cnnt are the DNS and connect durations.
 */
public class InterfaceMonitorLog {

    public String mCmd;
    public String mTraceId;
    public String mTrigger;
    public String mLogCnt;
    public String mApn;
    public String mNetStrength;
    public String mOriginalUrl;
    public String mOriginalIp;
    public String mRedirectUrl;
    public String mRedirectIp;
    public String mContentType;
    public String mRequestSize;
    public String mResponseSize;
    public String mState;
    public String mErrorCode;
    public String mErrorType;
    public String mErrorDetails;
    public String mResponseData;
    public long mStartRequest;
    public long mDnsEndTime;
    public long mConnEndTime;
    public long mEndRequest;
    public long mStartResponse;
    public long mEndResponse;

    /** Fields that are not set are left out. */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        put(map, "cmd", mCmd);
        put(map, "traceid", mTraceId);
        put(map, "trigger", mTrigger);
        put(map, "logcnt", mLogCnt);
        put(map, "apn", mApn);
        put(map, "netstrength", mNetStrength);
        put(map, "url", mOriginalUrl);
        put(map, "ip", mOriginalIp);
        put(map, "redirecturl", mRedirectUrl);
        put(map, "redirectip", mRedirectIp);
        put(map, "contenttype", mContentType);
        put(map, "reqsize", mRequestSize);
        put(map, "respsize", mResponseSize);
        put(map, "state", mState);
        put(map, "ecode", mErrorCode);
        put(map, "etp", mErrorType);
        put(map, "edetail", mErrorDetails);
        put(map, "respdata", mResponseData);
        // The durations are nested because each is a difference from the previous stamp: dnst
        // needs a start time and cnnt needs a DNS end time. For example, start 1000, DNS end 1030
        // and connect end 1080 give dnst 30 and cnnt 50.
        if (mStartRequest != 0) {
            put(map, "startreq", String.valueOf(mStartRequest));
            if (mDnsEndTime != 0) {
                put(map, "dnst", String.valueOf(mDnsEndTime - mStartRequest));
                if (mConnEndTime != 0) {
                    put(map, "cnnt", String.valueOf(mConnEndTime - mDnsEndTime));
                }
            }
        }
        // These stamps are each left out on their own when 0, independent of whether a start time
        // was recorded.
        if (mEndRequest != 0) {
            put(map, "endreq", String.valueOf(mEndRequest));
        }
        if (mStartResponse != 0) {
            put(map, "startresp", String.valueOf(mStartResponse));
        }
        if (mEndResponse != 0) {
            put(map, "endresp", String.valueOf(mEndResponse));
        }
        return map;
    }

    public String toJson() {
        return new JSONObject(toMap()).toString();
    }

    /**
     * Only null is skipped, so a field set to an empty string is still written.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
