/*
 * Gets the default display's metrics, falling back to the context's resource metrics when the
 * window manager or display is unavailable or throws.
 */
package com.iflytek.assistsdk.utils.System;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class PhoneUtils {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm;

		try {
			WindowManager wwManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display diplay = wwManager.getDefaultDisplay();

			if (diplay != null) {
				dm = new DisplayMetrics();
				diplay.getMetrics(dm);
				return dm;
			}

		} catch (Exception e) {
		}
		// Reached when getDefaultDisplay returned null or any step above threw.
		dm = context.getResources().getDisplayMetrics();

		return dm;
	}
}
