/*
 * Shows a short toast through the application instance, so callers need no activity reference.
 */
package com.iflytek.translatorapp.util;

import android.widget.Toast;

import com.iflytek.translatorapp.TranslatorApplication;

public class ToastUtils {

	/**
	 * 显示短Toast弹出
	 */
	public static void showToast(String content){
		Toast.makeText(TranslatorApplication.getInstance(), content, Toast.LENGTH_SHORT).show();
	}
}
