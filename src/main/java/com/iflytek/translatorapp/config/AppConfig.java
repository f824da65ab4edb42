/*
 * Holds app-wide constants: the external storage root and the APK folder under it,
 * shared-preference key names, the Chinese texts shown when a permission is needed, three msp.do
 * server URLs, the record-type tags and the user-profile keys. Everything is static, so values are
 * set when the class first loads, and every field except externalStorageRoot is non-final.
 */
package com.iflytek.translatorapp.config;

import android.os.Environment;

import com.iflytek.translatorapp.TranslatorApplication;

public class AppConfig {
     /**
      * Built from the external storage directory and the application's packageName during class
      * initialisation, so TranslatorApplication.packageName must be set before AppConfig is first
      * used.
      */
     public static final String externalStorageRoot = Environment.getExternalStorageDirectory() + "/" +
            TranslatorApplication.packageName;
    public static String logoutAction = "com.iflytek.action_user_logout";
    public static String storagePermissionTip = "开启存储权限才能保留翻译记录";
    public static String phonePermissionTip = "开启通话权限才能使用翻译功能和查看记录等";
    public static String micPermissionTip = "开启麦克风权限才能使用语音翻译功能";
    public static String storageUpgradeTip = "开启存储权限才能进行下载升级";
    public static String storageFeedbackTip = "开启存储权限才能进行意见反馈";

    public static String voiceLanguageVersionKey = "voice_language_version";
    public static String textLanguageVersionKey = "text_language_version";

    public static String lastDeviceAddressKey = "last_connected_device_address";
    public static String lastDeviceNameKey = "last_connected_device_name";
    public static String lastDeviceRecordFileName = "last_device_record_file_name";
    public static String lastPhoneRecordFileName = "last_phone_record_file_name";
    public static String lastMscFileName = "last_msc_file_name";
    public static String textUnderstandTokenKey = "key_text_understand_token";
    public static String enServiceUrlKey = "key_en_service_url";
    public static String koServiceUrlKey = "key_ko_service_url";
	public static String jaServiceUrlKey = "key_ja_service_url";
    public static String isCesKey = "key_is_ces";
    public static String serverUrl1 = "http://203.0.113.10/msp.do";
    public static String serverUrl2 = "http://dz-cxzx.speechcloud.example/msp.do";
    public static String serverUrl3 = "http://dx.speechcloud.example/msp.do";

    public static String selectLanguageKey = "key_select_language";
    public static String platformAndroid = "android";

    public static String voiceType = "VOICE";
    /**
     * Same value as the "TEXT" literal that the text adapter passes to its delete helper.
     */
    public static String textType = "TEXT";

    public static String userNameKey = "user_name";
    public static String userIdKey = "user_id";
    public static String unionIdKey = "union_id";
    public static String sIdKey = "s_id";
    public static String nickNameKey = "nick_name";
    public static String figureUrlKey = "figure_url";
    public static String genderKey = "gender";
    /**
     * The names the account screens read and clear; each is the key its writer (WXLoginActivity)
     * stores under, the avatar being the file named after figureUrlKey.
     */
    public static String KEY_USER_ID = userIdKey;
    /**
     * Like KEY_USER_ID above, each KEY_ alias copies its source once at class initialisation, so
     * assigning a new value to the source field later leaves the alias unchanged.
     */
    public static String KEY_UNION_ID = unionIdKey;
    public static String KEY_SID = sIdKey;
    public static String KEY_USER_NAME = userNameKey;
    public static String KEY_AVATAR = figureUrlKey;
    public static String KEY_NICK_NAME = nickNameKey;
    public static String KEY_USER_EXTRA = genderKey;

    public static String firstCheckPermissionKey = "fisrt_check_permission";
    public static String languageVersionKey = "language_version";
    public static String[] dialectNames = new String[]{"四川话", "粤语"};
    /**
     * Must stay below externalStorageRoot, since static fields initialise in declaration order.
     */
    public static String apkDir = externalStorageRoot + "/apk/";
}
