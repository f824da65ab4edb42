/*
 * Holds the gateway app id and secret, a sandbox flag, a timeout and optional TLS settings in
 * package-visible fields, and validate() rejects a config whose app id or app secret is null or
 * empty by throwing IllegalArgumentException.
 */
package com.iflytek.drip.apigateway.config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * API网关的基础配置
 */
public class ApiConfig {
    String appId;
    String appSecret;
    boolean sandbox;
    /**
     * -1 is the default until setTimeout is called; this class applies no range check to the
     * value.
     */
    long timeout = -1;
    SSLSocketFactory sslSocketFactory = null;
    HostnameVerifier hostnameVerifier = null;


    private boolean isEmptyString(String str) {
        return str == null || str.equals("");
    }

    public String getAppId() {
        return appId;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    /**
     * 配置参数校验
     */
    public void validate() {
        // Empty means null or ""; a whitespace-only id or secret passes the check.
        if (isEmptyString(appId) || isEmptyString(appSecret)) {
            throw new IllegalArgumentException("app id or app secret must be initialed");
        }
    }
}
