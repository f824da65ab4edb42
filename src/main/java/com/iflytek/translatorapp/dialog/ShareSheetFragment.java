/*
 * Bottom sheet offering copy, full-screen, delete, clear, collect and two WeChat share actions,
 * with the set of buttons chosen by a SheetStyle. showSheet stores the style and the collected
 * flag, then shows the fragment. onCreateDialog supplies a PeekBottomSheetDialog, so the sheet
 * opens at the full height of the layout that onCreateView inflates for the style. Each click goes
 * through onClick, which forwards it to the ShareListener and then dismisses the sheet, after a
 * short delay for collect.
 */
package com.iflytek.translatorapp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.util.AppPrefs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener
{
	/**
	 * Stays 0 unless showSheet sets it, and 0 matches no case, so onCreateView would return no
	 * view.
	 */
	private int                  style;
	private ShareListener        listener;
	/**
	 * Only the SHARE and COLLECT_SHARE layouts set these; the other layouts have no collect
	 * button, so the collect branch of onClick only runs when they exist.
	 */
	private ImageView            collectIcon;
	private TextView             collectText;
	private boolean              collected;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The fragment hands the view from onCreateView to this dialog's setContentView, which is
		// where the dialog reads its peek height.
		return new PeekBottomSheetDialog(getContext());
	}

	private View createShareView(LayoutInflater inflater, final ViewGroup container)
	{
		View view = inflater.inflate(R.layout.fragment_press_share_bottom_sheet, container, false);
		view.findViewById(R.id.copy).setOnClickListener(this);
		view.findViewById(R.id.full_screen).setOnClickListener(this);
		view.findViewById(R.id.delete_record).setOnClickListener(this);
		view.findViewById(R.id.empty_record).setOnClickListener(this);
		view.findViewById(R.id.collect).setOnClickListener(this);
		view.findViewById(R.id.wechatFriends).setOnClickListener(this);
		view.findViewById(R.id.wechatTimeLine).setOnClickListener(this);
		collectIcon = (ImageView) view.findViewById(R.id.img_collect);
		collectText = (TextView) view.findViewById(R.id.tv_collect);
		// A true flag shows the selected icon and the cancel-collect label; false shows the plain
		// ones.
		collectIcon.setImageResource(collected? R.mipmap.ico_shoucang_sel: R.mipmap.ico_shoucang_nor);
		collectText.setText(getString(collected?R.string.cancel_collect:R.string.collect));
		return view;
	}

	/**
	 * Only the two WeChat buttons are wired in this layout.
	 */
	private View createClickShareView(LayoutInflater inflater, final ViewGroup container)
	{
		View view = inflater.inflate(R.layout.fragment_click_share_bottom_sheet, container, false);
		view.findViewById(R.id.wechatFriends).setOnClickListener(this);
		view.findViewById(R.id.wechatTimeLine).setOnClickListener(this);
		return view;
	}

	private View createHistoryView(LayoutInflater inflater, final ViewGroup container)
	{
		// Only delete and clear are wired; this style offers no sharing.
		View view = inflater.inflate(R.layout.fragment_click_delete_history_text_bottom_sheet, container, false);
		view.findViewById(R.id.delete_record).setOnClickListener(this);
		view.findViewById(R.id.empty_record).setOnClickListener(this);
		return view;
	}

	private View createCollectShareView(LayoutInflater inflater, final ViewGroup container)
	{
		View view = inflater.inflate(R.layout.fragment_collect_share_bottom_sheet, container, false);
		view.findViewById(R.id.copy).setOnClickListener(this);
		view.findViewById(R.id.full_screen).setOnClickListener(this);
		view.findViewById(R.id.collect).setOnClickListener(this);
		view.findViewById(R.id.wechatFriends).setOnClickListener(this);
		view.findViewById(R.id.wechatTimeLine).setOnClickListener(this);
		collectIcon = (ImageView) view.findViewById(R.id.img_collect);
		collectText = (TextView) view.findViewById(R.id.tv_collect);
		collectIcon.setImageResource(collected? R.mipmap.ico_shoucang_sel: R.mipmap.ico_shoucang_nor);
		collectText.setText(getString(collected?R.string.cancel_collect:R.string.collect));
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		switch (style)
		{

			case SheetStyle.SHARE:
			{
				return createShareView(inflater, container);
			}

			case SheetStyle.CLICK_SHARE:
				return createClickShareView(inflater, container);

			case SheetStyle.COLLECT_SHARE:
				return createCollectShareView(inflater, container);

			case SheetStyle.HISTORY:
				return createHistoryView(inflater, container);


			default: return null;
		}
	}

	/**
	 * Both fields must be set before show, because onCreateView reads them when the fragment's
	 * view is built.
	 */
	public void showSheet(@SheetStyle int style, boolean collected, FragmentManager fragmentManager, String tag)
	{
		this.style = style;
		this.collected = collected;
		show(fragmentManager, tag);
	}

	public void setListener(ShareListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(View v)
	{

		// Without a listener a click neither forwards nor dismisses the sheet.
		if (listener == null)
			return;
		if (v == null)
			return;
		switch (v.getId())
		{
			case R.id.copy:
			{
				listener.onCopy();
				break;
			}

			case R.id.full_screen:
			{
				listener.onFullScreen();
				break;
			}

			case R.id.delete_record: {
				listener.onDelete();
				break;
			}
			case R.id.empty_record: {
				listener.onEmptyRecord();
				break;
			}

			case R.id.collect:
			{
				// The flag always flips, but the icon and label change only when a non-empty user
				// id is stored; the listener gets the new value either way. For example, with
				// collected false and no user id, the listener receives true while the icon still
				// shows unselected.
				collected = !collected;
				String unionid = AppPrefs.ensureEditor().getString(AppConfig.userIdKey,"");
				if (!TextUtils.isEmpty(unionid)) {
					collectIcon.setImageResource(collected ? R.mipmap.ico_shoucang_sel : R.mipmap.ico_shoucang_nor);
					collectText.setText(getString(collected?R.string.cancel_collect:R.string.collect));
				}
				listener.onCollectChanged(collected);
				break;
			}

			case R.id.wechatFriends:
			{
				listener.onWechatFriends();
				break;
			}

			case R.id.wechatTimeLine:
			{
				listener.onWechatTimeLine();
				break;
			}
		}

		// Collect waits 500 ms, posted on the icon's view, so the toggled icon is visible before
		// the sheet closes; every other button dismisses at once.
		if (v.getId() == R.id.collect)
		{
			collectIcon.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					dismiss();
				}
			}, 500);
		}
		else
		{
			dismiss();
		}

	}

	/**
	 * Lint limits showSheet's style to these four values; SOURCE retention keeps the annotation
	 * out of class files.
	 */
	@IntDef({SheetStyle.CLICK_SHARE, SheetStyle.SHARE, SheetStyle.COLLECT_SHARE, SheetStyle.HISTORY})
	@Retention(RetentionPolicy.SOURCE)
	public @interface SheetStyle
	{
		int CLICK_SHARE   = 2;

		int SHARE         = 1;
		int COLLECT_SHARE = 3;
		int HISTORY       = 4;
	}


	/**
	 * Only the two WeChat callbacks are required; the others default to no-ops, so a listener for
	 * CLICK_SHARE can skip them.
	 */
	public static abstract class ShareListener
	{
		public void onCopy(){}

		public abstract void onWechatFriends();

		public abstract void onWechatTimeLine();

		public void onCollectChanged(boolean collected){}

		public void onFullScreen(){}

		public void onDelete(){}

		public void onEmptyRecord(){}
	}
}
