/*
 * Keeps the server endpoints and an optional map of extra base parameters as static state shared
 * by the request code. getServerUrl returns the test URL whenever Logging reports debug mode and
 * the production URL otherwise. Both URLs can be replaced at runtime, as AppEnvironment does from
 * manifest meta-data.
 */
package com.iflytek.assistsdk.network;

import com.iflytek.assistsdk.utils.Logging;
import com.iflytek.statssdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理包括测试和商务请求中的常量
 *
 */
public final class RequestConstant
{

    /**正式地址**/
    private static String URL_PRD = "http://stats-server.example/do";
    /**测试地址**/
    private static String URL_TEST = "http://192.168.45.169:8091/ossp-bliserver-service/do";
    /**自定义基础参数**/
    private static Map<String, String> mCustomBaseParams;

    /**
     * Merges into a single map, where a later value overwrites an earlier one with the same key.
     * Null or empty input changes nothing, and the map stays null if it was.
     */
    public synchronized static void addCustomBaseParams(Map<String, String> customBaseParams){
        if(customBaseParams == null || customBaseParams.isEmpty()){
            return;
        }
        if(mCustomBaseParams == null){
            mCustomBaseParams = new HashMap<String, String>();
        }
        mCustomBaseParams.putAll(customBaseParams);
    }

    /**
     * 获取自定义基础参数
     */
    public synchronized static Map<String, String> getCustomBaseParams(){
        // Returns the stored map itself, not a copy. It is null until addCustomBaseParams has
        // received a non-empty map.
        return mCustomBaseParams;
    }

    /** 返回服务器地址**/
    public static String getServerUrl()
    {
        //测试接口
        if(Logging.isDebugable()){
            return URL_TEST;
        }
        return URL_PRD;
    }

    /** 设置服务器地址**/
    public static void setServerUrl(String url){
        // Empty input is ignored, so the current URL stays. setTestServerUrl follows the same
        // rule.
        if(StringUtils.isEmpty(url)){
            return;
        }
        URL_PRD = url;
    }

    /**设置测试地址**/
    public static void setTestServerUrl(String url){
        if(StringUtils.isEmpty(url)){
            return;
        }
        URL_TEST = url;
    }
}
