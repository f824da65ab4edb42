/*
 * Reads screen size and density data from the display metrics of the given context's resources.
 */
package com.iflytek.statssdk.device;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    /** Null without a context. */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }
        return context.getResources().getDisplayMetrics();
    }
}
