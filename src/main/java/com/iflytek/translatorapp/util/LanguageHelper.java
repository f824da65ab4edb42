/*
 * Lazily loads and caches the translation language list as a LanguageResponse, parsed with Gson
 * from voice_language.json in the app's private files or, failing that, from the bundled asset.
 * getInstance gives a single shared helper, and getLanguageResponse loads the list on first use.
 * getTranslateLanguages turns the language pairs into two parallel name lists.
 */
package com.iflytek.translatorapp.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.response.LanguageResponse;

import java.util.ArrayList;
import java.util.List;

public class LanguageHelper {
    private LanguageResponse languageResponse;
    private String TAG = "LanguageHelper";

    private static volatile LanguageHelper instance = null;

    /**
     * Double-checked locking on the volatile field creates the helper once, even with concurrent
     * callers.
     */
    public static LanguageHelper getInstance() {
        if (instance == null) {
            synchronized (LanguageHelper.class) {
                if (instance == null) {
                    instance = new LanguageHelper();
                }
            }
        }
        return instance;
    }

    public LanguageResponse getLanguageResponse() {
        // Only a non-null result is kept; if both sources fail, the field stays null and the next
        // call tries loading again.
        if (languageResponse == null) {
            LogUtil.logInfo(TAG, "mResponse is null");
            languageResponse = loadLanguagesFromSdcard();
        }
        return languageResponse;
    }

    public List<List<String>> getTranslateLanguages() {

        LogUtil.logInfo(TAG, "queryFullTranslateLanguage");
        LanguageResponse mResponse = getLanguageResponse();

        List<List<String>> languageLists = null;

        // Returns null when no response or pair list is available. Otherwise it returns two lists
        // in pair order, with source names at index 0 and target names at index 1, so entry i of
        // each belongs to pair i.
        if (mResponse != null && mResponse.data.langList != null) {
            languageLists = new ArrayList<>();
            List<String> mLeftLan = new ArrayList<>();
            List<String> mRightLan = new ArrayList<>();
            for (int i = 0; i < mResponse.data.langList.size(); i++) {
                mLeftLan.add(mResponse.data.langList.get(i).src.langName);
                mRightLan.add(mResponse.data.langList.get(i).target.langName);
                LogUtil.logInfo(TAG, "srcLan:" + mResponse.data.langList.get(i).src.langName);
                LogUtil.logInfo(TAG, "srcLan:" + mResponse.data.langList.get(i).target.langName);

            }
            languageLists.add(mLeftLan);
            languageLists.add(mRightLan);
        } else {
            LogUtil.logInfo(TAG, "queryFullTranslateLanguage is null");
        }
        return languageLists;
    }


    /**
     * Prefers voice_language.json where the language picker stores it, in the app's private files.
     * Empty text, a null parse result or any exception falls back to the bundled asset of the same
     * name.
     */
    public LanguageResponse loadLanguagesFromSdcard() {
        LanguageResponse bean = null;
        try {
            String json = FileHelper.readPrivateFile(TranslatorApplication.getInstance(), "voice_language.json");
            LogUtil.logMessage("getLanguages json from sdcard: " + json);

            // A missing or empty file makes readPrivateFile return an empty string, which goes
            // straight to the asset.
            if (TextUtils.isEmpty(json)) {
                return loadLanguagesFromAsset();
            }

            bean = new Gson().fromJson(json, LanguageResponse.class);
            if (null == bean) {
                return loadLanguagesFromAsset();
            } else {
                LogUtil.logMessage("getLanguages model from sdcard : " + new Gson().toJson(bean));
            }
        } catch (Exception e) {
        }

        // Reached after an exception such as malformed JSON, so that case also falls back to the
        // asset.
        if (null == bean) {
            bean = loadLanguagesFromAsset();
        }
        return bean;
    }

    /*
     * 说明：该方法默认使用asset中的语种列表，如果需要使用其他的json文件请在此进行修改，注意返回值为null时表示解析json失败
     */
    public LanguageResponse loadLanguagesFromAsset() {
        String assetsJson = FileHelper.readAssetFile(TranslatorApplication.getInstance(), "voice_language.json");
        LogUtil.logMessage("getLanguagesFromAsset assetsJson:" + assetsJson);
        // An empty asset text returns null, which getTranslateLanguages treats as no language
        // data.
        if (!TextUtils.isEmpty(assetsJson)) {
            LanguageResponse mLanguageResponse = new Gson().fromJson(assetsJson, LanguageResponse.class);
            LogUtil.logMessage("getLanguagesFromAsset:" + new Gson().toJson(mLanguageResponse));
            return mLanguageResponse;
        } else {
            return null;
        }
    }

}
