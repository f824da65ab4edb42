/*
 * Gives typed access to the preference file named "AppPrefs" by extending SharedPrefsHelper, and
 * every getter and putter here passes straight to the superclass. Each factory method builds a new
 * instance, so callers never share one object or its editor. getDefault, getInstance() and
 * ensureEditor all bind to the application instance, while getInstance(Context) uses the context
 * passed in.
 */
package com.iflytek.translatorapp.util;

import android.content.Context;

import com.iflytek.translatorapp.TranslatorApplication;

public class AppPrefs extends SharedPrefsHelper {

    private AppPrefs(Context context) {
        super(context, "AppPrefs");
    }

    public static AppPrefs getDefault() {
        return new AppPrefs(TranslatorApplication.getInstance());
    }
    public static AppPrefs getInstance(Context context) {
        return new AppPrefs(context);
    }

    /** The form most callers use: the application's preferences, as getDefault. */
    public static AppPrefs getInstance() {
        return getDefault();
    }

    /** Static accessor the callers chain their reads and writes on; same as getDefault. */
    public static AppPrefs ensureEditor() {
        // This static ensureEditor is separate from SharedPrefsHelper's private instance
        // ensureEditor: it creates no editor and only returns a new AppPrefs.
        return getDefault();
    }


    @Override
    public int getInt(String key, int defaultValue) {
        return super.getInt(key, defaultValue);
    }


    @Override
    public Object getObject(String key) {
        return super.getObject(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return super.getString(key, defaultValue);
    }

    @Override
    public void putObject(String key, Object object) {
        super.putObject(key, object);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return super.getBoolean(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        super.putInt(key, value);
    }

    @Override
    public void putString(String key, String value) {
        super.putString(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        super.putBoolean(key, value);
    }
}
