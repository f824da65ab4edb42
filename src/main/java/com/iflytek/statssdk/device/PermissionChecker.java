/*
 * Reports whether the calling process or this app holds a named permission, answering false
 * whenever the check itself throws.
 */
package com.iflytek.statssdk.device;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }
}
