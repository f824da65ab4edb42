/*
 * Shows bottom-aligned text toasts through one shared Toast instance. The instance is created
 * lazily under the class lock and kept with the Context of the first caller. Each call inflates a
 * fresh view and sets the text, a background at 179/255 alpha (about 70% opaque), bottom gravity
 * with a dimension-based offset and the duration, then shows the toast. Because the Toast is
 * reused, a new call swaps the view of that one toast. showCustomToast and showToast skip when
 * CommonUtils.isFastClick reports true; showDefaultToast never skips.
 */
package com.iflytek.translatorapp.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.util.CommonUtils;

public class ToastUtils
{
	/**
	 * Volatile, so a reference published inside the lock is visible to the unsynchronized uses
	 * that follow it.
	 */
	private static volatile Toast toast;

	public static void showCustomToast(Context context, String message, int time)
	{
		// Returns without any toast when isFastClick reports true.
		if (CommonUtils.isFastClick()) return;
		synchronized (ToastUtils.class)
		{
			if (toast == null)
			{
				toast = new Toast(context);
			}
		}
		LayoutInflater inflate = LayoutInflater.from(context);
		// The layout differs from the other two methods; the background alpha and position are the
		// same.
		View            view   = inflate.inflate(R.layout.toast_customer_layout, null);
		TextView        text   = (TextView) view.findViewById(R.id.tv_customer_toast);
		text.setText(message);
		view.getBackground().setAlpha(179);
		toast.setDuration(time);
		toast.setView(view);
		// Vertical offset in pixels from the bottom edge, taken from a dimension resource.
		toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.text_toast_margin_bottom));
		toast.show();
	}

	public static void showToast(Context context, String message, int time)
	{
		if (CommonUtils.isFastClick()) return;
		synchronized (ToastUtils.class)
		{
			if (toast == null)
			{
				toast = new Toast(context);
			}
		}
		LayoutInflater inflate = LayoutInflater.from(context);
		View            view   = inflate.inflate(R.layout.def_toast_text_view, null);
		TextView        text   = (TextView) view.findViewById(R.id.toast_text_content);
		text.setText(message);
		view.getBackground().setAlpha(179);
		toast.setView(view);
		toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.text_toast_margin_bottom));
		toast.setDuration(time);
		toast.show();
	}

	/**
	 * Skips no calls, so back-to-back calls each show the toast.
	 */
	public static void showDefaultToast(Context context, String message, int time)
	{
		synchronized (ToastUtils.class)
		{
			if (toast == null)
			{
				toast = new Toast(context);
			}
		}
		LayoutInflater inflate = LayoutInflater.from(context);
		View            view   = inflate.inflate(R.layout.def_toast_text_view, null);
		TextView        text   = (TextView) view.findViewById(R.id.toast_text_content);
		text.setText(message);
		view.getBackground().setAlpha(179);
		toast.setView(view);
		toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.text_toast_margin_bottom));
		toast.setDuration(time);
		toast.show();
	}
}
