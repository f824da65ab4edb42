/*
 * Tip dialog with a title, a message and either a cancel/ok button row or a single acknowledge
 * button, where every button just closes it. Setters return this so callers can chain them, as
 * showDownloadError does, before calling show.
 */
package com.iflytek.translatorapp.fota;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.translatorapp.R;

public class DownloadTipDialog extends BaseDialog {

    public DownloadTipDialog(Context context) {
        // The dialog only exists after super returns, so outside-touch cancelling can only be
        // switched off here.
        super(context);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Left without an initializer because createContentView assigns it during the super
     * constructor, and an initializer would reset it afterwards.
     */
    private Context context;

    private TextView contentText;

    private TextView cancelText;

    private TextView okText;

    private TextView titleText;

    private DismissClickListener cancelClickListener;

    private DismissClickListener okClickListener;

    private LinearLayout cancelAndSureLayout;

    private LinearLayout knowLayout;

    @Override
    protected View createContentView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_tip, null);

        contentText = view.findViewById(R.id.content_dialog);
        cancelText = view.findViewById(R.id.tv_dialog_cancel);
        okText = view.findViewById(R.id.tv_dialog_ok);
        titleText = view.findViewById(R.id.tv_dialog_title);
        cancelAndSureLayout = view.findViewById(R.id.cancel_and_sure);
        knowLayout = view.findViewById(R.id.know_layout);

        // Each button gets a DismissClickListener with no delegate, so a click only dismisses; the
        // acknowledge layout shares the ok listener.
        cancelClickListener = new DismissClickListener();
        okClickListener = new DismissClickListener();
        cancelText.setOnClickListener(cancelClickListener);
        okText.setOnClickListener(okClickListener);
        knowLayout.setOnClickListener(okClickListener);
        return view;
    }

    /**
     * 设置内容
     *
     * @param contentText    内容
     */
    public DownloadTipDialog setContentText(String contentText) {
        this.contentText.setText(contentText);
        return this;
    }

    /**
     * 设置标题
     *
     * @param titleText    标题
     */
    public DownloadTipDialog setTitleText(String titleText) {
        this.titleText.setText(titleText);
        return this;
    }

    /**
     * 仅显示知道按钮
     *
     */
    public DownloadTipDialog showKnowOnly() {
        // Both layouts start as the inflated layout defines them, and this call forces the
        // single-button variant.
        this.knowLayout.setVisibility(View.VISIBLE);
        this.cancelAndSureLayout.setVisibility(View.GONE);
        return this;
    }


}
