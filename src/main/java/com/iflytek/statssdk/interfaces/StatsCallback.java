package com.iflytek.statssdk.interfaces;

import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.upload.UploadResult;

/**
 * Results of the SDK's requests and the rush-time scheduling of uploads.
 */
public interface StatsCallback {

    boolean hasRushTimePending();

    void delayUploadForRushTime(long delay, int trigger);

    void onUploadEnd2(boolean isSuccess);

    void onMonitorLog(InterfaceMonitorLog log);

    void onUploadActiveEnd(UploadResult result);

    /** userInfo is null when the anonymous login failed. */
    void onActiveEnd(AnonLogin.UserInfo userInfo);
}
