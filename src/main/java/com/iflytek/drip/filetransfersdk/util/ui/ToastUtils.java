/*
 * Shows toast messages. One path reuses a Toast the caller passes in and returns it for the next
 * call; the other methods build a new toast from a resource id, a view or text and show it at
 * once, returning quietly when the context or content is missing.
 */
package com.iflytek.drip.filetransfersdk.util.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast showToastFromResource(Context context, Toast toast, int resStr) {
        // context is used unchecked here, so it must not be null.
        return showToast(context, toast, context.getString(resStr));
    }
    
    /**
     * Pass null the first time to get a new long toast, then pass the returned toast back so later
     * messages reuse it.
     */
    public static Toast showToast(Context context, Toast toast, String content) {
        if (toast == null){
            toast = Toast.makeText(context,content, Toast.LENGTH_LONG);
        } else {
            // Before Honeycomb (API 11) the reused toast is cancelled before its text changes;
            // later releases update it in place.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                toast.cancel();
            }
            toast.setText(content);
        }
        toast.show();
        return toast;
    }
    public static void showToastResId(Context context, int resid, boolean lengthLong) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resid, lengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                .show();
    }

    public static void showViewToast(Context context, View view, boolean lengthLong) {
        if (context == null) {
            return;
        }
        if (view == null) {
            return;
        }
        Toast toast = new Toast(context);
        toast.setDuration(lengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showTextToast(Context context, CharSequence text, boolean lengthLong) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, lengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                .show();
    }

}
