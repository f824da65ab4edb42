/*
 * Answers runtime-permission checks, treating devices below API 23 and any failure of the check
 * itself as granted.
 */
package com.iflytek.assistsdk.utils.System;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.iflytek.assistsdk.utils.Logging;

public class PermissionChecker {

	/**
	 * @param permission 系统中定义的Manifest.permission字段
	 * @return true 已经有权限或权限无关，false 未获取权限
	 */
	public static boolean checkPermission(Context context, String permission) {
		// Below API 23 permissions are granted at install time, so no runtime check is made.
		if (android.os.Build.VERSION.SDK_INT < 23) {
			return true;
		}

		// Starts true so that an exception in checkSelfPermission leaves the result as granted.
		boolean result = true;
		try {

			int grantResult = context.checkSelfPermission(permission);
			result = grantResult == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			// 检查权限时抛出异常，按已有权限处理
			if (Logging.isDebugable()) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean hasPhoneStatePermission(Context context) {
		return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
	}

	public static boolean hasSdCardPermission(Context context) {
		return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
