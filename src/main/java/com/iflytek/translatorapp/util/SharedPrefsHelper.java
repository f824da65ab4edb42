/*
 * Wraps one private SharedPreferences file chosen by name. Reads go straight to the preferences.
 * Every write goes through a single editor that is created on first use and kept by the instance,
 * and each put or remove is applied at once. Objects are stored as Base64 text of their Java
 * serialization, and getObject decodes them again.
 */
package com.iflytek.translatorapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPrefsHelper {

    private SharedPreferences preferences;
    /**
     * Created by ensureEditor on the first write and reused afterwards, so all put and remove
     * calls on this instance share it.
     */
    private SharedPreferences.Editor editor;


    protected SharedPrefsHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void ensureEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }


    public Object getObject(String key) {
        Object object = null;
        try {
            String productBase64 = preferences.getString(key, "");
            //读取字节
            if (productBase64 == null || TextUtils.isEmpty(productBase64)) return null;
            byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);

            //封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream bis = new ObjectInputStream(bais);
            object = bis.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putObject(String key, Object object) {
        // The object must be serializable. If writing fails, the IOException is caught and nothing
        // is stored under the key.
        ensureEditor();
        try {
            //创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //创建字节对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            //然后通过writeObject方法将对象写入
            oos.writeObject(object);

            String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

            editor.putString(key, productBase64);
            apply();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * apply makes the editor's pending changes visible in memory at once and writes them to disk
     * in the background. Before the first write there is no editor, so this does nothing.
     */
    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    public void remove(String key) {
        ensureEditor();
        editor.remove(key);
        apply();
    }


    public void putInt(String key, int value) {
        ensureEditor();
        editor.putInt(key, value);
        apply();
    }


    public void putString(String key, String value) {
        ensureEditor();
        editor.putString(key, value);
        apply();
    }


    public void putBoolean(String key, boolean value) {
        ensureEditor();
        editor.putBoolean(key, value);
        apply();
    }
}
