/*
 * Shows an inflated layout in a borderless popup, centred horizontally on screen and placed
 * relative to the bottom edge of an anchor view.
 */
package com.iflytek.translatorapp.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupUtils {
  public static int getScreenWidth(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return dm.widthPixels;
  }

  public static void showPopupWindow(final Context context, final int layoutId,
      final View parent) {
    if (parent != null) {
      // Posting defers the work to the anchor's UI thread, so its screen position and height are
      // read when the runnable runs; a null anchor shows nothing.
      parent.post(new Runnable() {
        @Override public void run() {
          View contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
          PopupWindow mPopupWindow =
              new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
          mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
          mPopupWindow.setOutsideTouchable(true);
          // Not touchable, so the popup only displays content and never receives touch events.
          mPopupWindow.setTouchable(false);
          int[] location = new int[2];
          parent.getLocationOnScreen(location);
          int parentX = location[0];
          int parentY = location[1];
          int offsetX = 0;
          // Unspecified measure specs give the content its natural size; with a 1080 px screen and
          // 400 px content, offsetX is (1080 - 400) / 2 = 340.
          contentView.measure(0, 0);
          int layoutWidth = contentView.getMeasuredWidth();
          int screenWidth = getScreenWidth(context);
          offsetX = (screenWidth - layoutWidth) / 2;
          // The popup's top edge sits 63 pixels above the anchor's bottom edge in screen
          // coordinates.
          mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, offsetX,
              parentY + parent.getHeight() - 63);
        }
      });
    }
  }




}
