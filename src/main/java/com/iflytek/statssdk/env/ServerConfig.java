/*
 * Maps stats action codes to server URLs and holds a shared map of extra request parameters. All
 * state is static. When Logger2 trace mode is on, requests are redirected to the test URLs.
 * setServerUrl points all four production URLs at one address, and setTestServerUrl does the same
 * for both test URLs. Parameter methods synchronize on the class.
 */
package com.iflytek.statssdk.env;

import android.text.TextUtils;

import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *    desc   : 服务器配置
 */

public final class ServerConfig {
    private static String dripDataUrl = "http://test.stats.example/drip-data-service/do";
    private static String primaryUrl = "http://d.stats.example/do";
    private static String secondaryUrl = "http://l1.stats.example/do";
    private static String tertiaryUrl = "http://l2.stats.example/do";
    private static String logTestUrl = "http://test.stats.example/log";
    private static String logUrl = "http://log.stats.example/do";

    private static Map<String, String> customParams = new HashMap<String, String>();

    /** 获取日志服务器地址*/
    public static String getLogUrl() {
        // Trace mode selects the test log URL; otherwise the production log URL is used.
        return Logger2.getTraceEnabled() ? logTestUrl : logUrl;
    }

    /** 获取请求动作地址 */
    public static String getServerUrl(String action, boolean backup) {
        // In trace mode every action goes to the test data URL, whatever its code.
        if (Logger2.getTraceEnabled()) {
            return dripDataUrl;
        }

//anonlogin 匿名
        if (TextUtils.equals(action, "1017")) {
            return primaryUrl;
        }
// 激活active
        else if (TextUtils.equals(action, "1018")) {
            return secondaryUrl;
        }
        //日志
        else if (TextUtils.equals(action, "1002") && backup) {
            return secondaryUrl;
        } else if (TextUtils.equals(action, "1002") && !backup) {
            return tertiaryUrl;
        } else if (TextUtils.equals(action, "9003")) {
            return logUrl;
        } else {
            return tertiaryUrl;
        }
    }

    /** 设置服务器地址 */
    public static void setServerUrl(String url) {
        // An empty url is ignored. The two test URLs are not changed here.
        if (StringUtils.isEmpty(url))
            return;

        primaryUrl = url;
        secondaryUrl = url;
        tertiaryUrl = url;
        logUrl = url;
    }

    /** 自定义参数 */
    public synchronized static void putParam(String key, String value) {
        // A null value is rejected but an empty string is accepted; a repeated key overwrites the
        // earlier value.
        if (StringUtils.isEmpty(key) || value == null)
            return;

        customParams.put(key, value);
    }

    public synchronized static void putAllParams(Map<String, String> m) {
        if (m == null || m.isEmpty())
            return;

        customParams.putAll(m);
    }

    public synchronized static Map<String, String> getParams() {
        // Returns the same map object that putParam and putAllParams modify, so later puts appear
        // in it.
        return customParams;
    }
    /**  设置测试服务器地址 */
    public static void setTestServerUrl(String url) {
        if (StringUtils.isEmpty(url))
            return;
        dripDataUrl = url;
        logTestUrl = url;
    }



    /**
     * 动作类型对应的名称
     */
    public static String getActionName(String actionType) {
        // Returns null for any code other than the four that getServerUrl routes explicitly.
        String name = null;

        if (TextUtils.equals("1017", actionType)) {
            name = "anonlogin";
        } else if (TextUtils.equals("1018", actionType)) {
            name = "active";
        } else if (TextUtils.equals("1002", actionType)) {
            name = "uplog";
        }  else if (TextUtils.equals("9003", actionType)) {
            name = "upmd";
        }

        return name;
    }
}
