/*
 * Reports an update as ready only when update info is stored under key_app_date_msg and a file
 * exists at the stored apk path.
 */
package com.iflytek.translatorapp.fota;

import com.iflytek.translatorapp.util.AppPrefs;

import java.io.File;

public class UpdateStateHelper {

    public static boolean isUpdateReady() {
        // 判断是否有版本信息
        boolean haveVersionInfo = AppPrefs.ensureEditor().getObject("key_app_date_msg") != null;
        // 判断本地安装包是否存在
        boolean isHaveNewApp = new File(AppPrefs.ensureEditor().getString("key_app_apk_path", "")).exists();
        return haveVersionInfo && isHaveNewApp;
    }
}
