/*
 * Transparent, wrap-content popup whose content is inflated once from the layout passed to the
 * constructor. A loading image and a message text are looked up by id in that layout. showTip
 * shows the popup centred, sets the image and message, and starts the image when it is an animated
 * vector. onDismiss stops that animation.
 */
package com.iflytek.translatorapp.dialog.popup;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.translatorapp.R;

public class TipPopup extends PopupWindow implements PopupWindow.OnDismissListener
{
	/**
	 * Null when the layout lacks these ids, yet showTip and onDismiss dereference them.
	 */
	ImageView loadingImage;
	TextView  errorText;

	protected Context context;
	protected View    contentView;

	public TipPopup(Context context, int layoutId)
	{
		super(context);

		this.context = context;

		contentView = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(contentView);

		errorText = (TextView) contentView.findViewById(R.id.understand_error);
		loadingImage = (ImageView) contentView.findViewById(R.id.loading_img);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(false);
		setFocusable(false);
		setTouchable(true);
		// A colour of 0 is fully transparent, so only the layout's own drawing shows.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public TipPopup showAtCenter(Context context, int layoutId)
	{
		if (!isShowing())
		{
			// This freshly inflated view only serves as the parent argument; the popup still
			// displays the constructor's contentView.
			View contentView = LayoutInflater.from(context).inflate(layoutId, null);
			// The isShowing check makes a second call while visible a no-op.
			showAtLocation(contentView, Gravity.CENTER, 0, 0);
		}
		return this;
	}

	public TipPopup showTip(Context context, String message, int loadingImageId)
	{
		// The layout here only affects the parent argument, not what is shown.
		showAtCenter(context, R.layout.pop_tip);
		loadingImage.setImageResource(loadingImageId);
		// Other drawables are shown static.
		if(loadingImage.getDrawable() instanceof AnimatedVectorDrawable)
		{
			((AnimatedVectorDrawable)loadingImage.getDrawable()).start();
		}
		errorText.setText(message);
		return this;
	}

	@Override
	public void onDismiss()
	{
		// Stops the animation that showTip started.
		if(loadingImage.getDrawable() instanceof AnimatedVectorDrawable)
		{
			((AnimatedVectorDrawable)loadingImage.getDrawable()).stop();
		}
	}
}
