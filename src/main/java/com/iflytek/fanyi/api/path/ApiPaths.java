/*
 * Relative method paths for the translation services.
 */
package com.iflytek.fanyi.api.path;

public class ApiPaths {

    /**
     * The paths below are fixed at class load, so reassigning this later leaves them unchanged.
     */
    public static String apiVersion = "v1/";
    public static final String audioTransPath = apiVersion+"audiotrans/trans";
    //图片翻译
    public static final String  imageTransPath = apiVersion+"imagetrans/trans";

    public static final String ttsPath = apiVersion+"tts/tts";

    public static final String textTransPath = apiVersion+"texttrans/trans";
}
