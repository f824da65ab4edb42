/*
 * Shows a dialog with a transparent, untitled window that offers a close button and a share area,
 * and reports statistic event FT01008 when its view is created. Tapping the share area reports
 * FT01010, then turns the share_pic resource into compressed bytes for a mini-program share
 * through WechatShareHelper, whose callbacks ignore the outcome. After that it posts
 * ModuleInfo(10) on the default EventBus, dismisses itself and reports the share result under the
 * stored sId. If setShouldPostEvent(true) was called before the tap, it also posts ModuleInfo(11)
 * as a sticky event.
 */
package com.iflytek.translatorapp;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.ShareImageUtils;
import com.iflytek.translatorapp.wxapi.ResultCallback;
import com.iflytek.translatorapp.wxapi.WechatShareHelper;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {
    View rootView;
    ImageView closeButton;
    View shareLayout;
    FragmentManager fragmentManager;
    /**
     * False unless set beforehand; read only at the moment the share area is tapped.
     */
    boolean shouldPostEvent;

    public void setShouldPostEvent(boolean shouldPostEvent) {
        this.shouldPostEvent = shouldPostEvent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_imv:
                dismiss();
                break;
            case R.id.share_layout:
                StatisticManager.reportEvent("FT01010");
                Resources resources = getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.share_pic);
                // The size argument is 80 * 1024 = 81920; the returned bytes are the thumbnail
                // data for the share.
                byte[] compress = ShareImageUtils.compressBitmap(bitmap, true, 80 * 1024);
                WechatShareHelper.getInstance().shareMiniProgram("http://sj.qq.com/myapp/detail.htm?apkName=com.iflytek.inputmethod",
                        "我解锁了方言技能",
                        "我解锁了方言技能",
                        "",
                        compress,
                        new ResultCallback() {
                            @Override
                            public void onResultCode(int code) {
                                // NOP
                            }

                            @Override
                            public void onResultText(String text) {
                                // NOP
                            }
                        });
                // Posted as soon as the share request is handed off; nothing waits for a result,
                // because both callback methods are empty.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ModuleInfo(10));
                dismiss();
                // Falls back to an empty string when no sId has been stored.
                String sId = AppPrefs.ensureEditor().getString(AppConfig.sIdKey, "");
                WechatShareHelper.getInstance().reportShareResult(sId,
                        "card", "unlock", "", "trans", "", "");
                fragmentManager = getFragmentManager();

                if (shouldPostEvent) {
                    // A sticky post keeps the latest event of this class in the bus, so a
                    // subscriber that registers after the dialog closes still receives it.
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ModuleInfo(11));
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        StatisticManager.reportEvent("FT01008");
        // Runs before the dialog gets its content view, which is why the title feature is removed
        // here and not later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // attachToRoot is false because the DialogFragment places the returned view into the
        // dialog itself.
        rootView = inflater.inflate(R.layout.dialect_share_before_dialog_layout, container, false);
        closeButton = rootView.findViewById(R.id.close_imv);
        shareLayout = rootView.findViewById(R.id.share_layout);
        closeButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        return rootView;
    }
}
