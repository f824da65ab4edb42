/*
 * Permission prompt with a message, a settings button and a back-home button. Setters only store
 * texts and listeners in fields, and onCreate applies them once after finding the views. Texts
 * must therefore be set before the first show. Listeners are read when a button is clicked, so
 * setting one later still takes effect.
 */
package com.iflytek.translatorapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.iflytek.translatorapp.R;

public class PermissionDialog extends Dialog
{
	/**
	 * Caller-supplied tag returned by getType; the dialog itself never acts on it.
	 */
	private int type;

	private String message;
	private String backHomeText;
	private String settingText;

	private BackHomeListener backHomeListener;
	private SettingListener  settingListener;

	private TextView settingView;
	private TextView backHomeView;
	private TextView messageView;

	public PermissionDialog(@NonNull Context context, int pType)
	{
		super(context);
		type = pType;
	}

	private void bindClicks()
	{
		settingView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no listener the click does nothing, and neither button dismisses the dialog
				// on its own.
				if (null != settingListener)
					settingListener.onSetting();
			}
		});
		backHomeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != backHomeListener)
					backHomeListener.onBackHome();
			}
		});
	}

	/**
	 * A null field leaves the text that the layout defines.
	 */
	private void fillTexts()
	{
		if (null != message)
			messageView.setText(message);

		if (null != settingText)
			settingView.setText(settingText);
		if (null != backHomeText)
			backHomeView.setText(backHomeText);
	}

	private void findViews()
	{
		settingView = (TextView) findViewById(R.id.setting);
		backHomeView = (TextView) findViewById(R.id.backhome);
		messageView = (TextView) findViewById(R.id.tv_pop_message);
	}

	public int getType()
	{
		return type;
	}

	public void setMessage(String pMessage)
	{
		message = pMessage;
	}


	public void setBackHomeAction(String backHomeText, BackHomeListener listener)
	{
		// A null text keeps any earlier text, but the listener is replaced even when null.
		if (null != backHomeText)
			this.backHomeText = backHomeText;
		backHomeListener = listener;

	}

	public void setSettingAction(String settingText, SettingListener listener)
	{
		if (null != settingText)
			this.settingText = settingText;
		settingListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_permission);
		// Outside taps do not close the dialog; cancelling with the back key is not disabled here.
		setCanceledOnTouchOutside(false);
		// Views must be found first, because fillTexts and bindClicks dereference them.
		findViews();
		fillTexts();
		bindClicks();
	}

	public interface BackHomeListener
	{
		public void onBackHome();
	}

	public interface SettingListener
	{
		public void onSetting();
	}

}
