/*
 * Base for simple dialogs: the constructor asks the subclass for its content view, then wraps it
 * in a Dialog with the CommonDialog style. show and dismiss print and swallow any exception, and
 * DismissClickListener closes the dialog before passing the click on.
 */
package com.iflytek.translatorapp.fota;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.iflytek.translatorapp.R;

public abstract class BaseDialog {

    protected Dialog dialog;

    /**
     * createContentView runs inside this constructor, before subclass field initializers, so
     * subclass fields it sets must have no initial values or they would be overwritten.
     */
    public BaseDialog(Context context) {
        View view = createContentView(context);
        this.dialog = createDialog(context, view);
    }

    private static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(view);
        return dialog;
    }

    protected abstract View createContentView(Context context);

    public void show() {
        if (dialog != null)
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void dismiss() {
        if (dialog != null)
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public class DismissClickListener implements View.OnClickListener {
        View.OnClickListener delegate;

        @Override
        public void onClick(View v) {
            dismiss();
            if (delegate != null)
                delegate.onClick(v);
        }
    }

}
