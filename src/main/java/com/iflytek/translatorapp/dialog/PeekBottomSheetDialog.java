/*
 * Bottom-sheet dialog whose collapsed height is set to the measured height of the view last passed
 * to either setContentView overload, and whose sheet is pinned to the top centre of its parent.
 * The view is recorded by setContentView and read in onStart, so content must be set before the
 * dialog is shown; with none, the sizing is skipped.
 */
package com.iflytek.translatorapp.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class PeekBottomSheetDialog extends BottomSheetDialog
{
	public PeekBottomSheetDialog(@NonNull Context context)
	{
		super(context);
	}

	private View contentView;

	private void peekToContent()
	{
		if (contentView == null)
		{
			return;
		}

		// The sheet container that carries the BottomSheetBehavior is the content view's parent,
		// not the content view itself.
		View view = (View) contentView.getParent();
		BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
		// Zero specs mean unspecified, so this yields the content's natural height.
		contentView.measure(0, 0);
		behavior.setPeekHeight(contentView.getMeasuredHeight());
		/*
		список кнопок вверху по центру окна
		 */
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(layoutParams);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on each start, so the peek height follows the current content.
		peekToContent();
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		this.contentView = view;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		this.contentView = view;
	}
}
