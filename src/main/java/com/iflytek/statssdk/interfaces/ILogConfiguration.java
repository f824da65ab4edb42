/*
 * ILogConfig.initConfig and IStatsDataInterface.initConfig both receive it, so the app's
 * configuration code sets these values through it during start. It declares only setters and reads
 * nothing back.
 */
package com.iflytek.statssdk.interfaces;

import com.iflytek.statssdk.entity.options.LogOptions;

import java.util.HashMap;

/**
 * What an app may configure at the SDK's start.
 */
public interface ILogConfiguration {

    void addLogOptions(String logName, LogOptions logOptions);

    void setAppId(String id);

    void setChannelId(String id);

    void setMaxDataTraffic(int maxDataTraffic);

    void setProxyServer(String host, int port, String scheme);

    void setRequiredParams(HashMap<String, String> params);

    void setRetryPolicy(int sec, int retryCount);

    void setServerUrl(String url);

    void setTestServerUrl(String url);

    void setVersionName(String versionName);
}
