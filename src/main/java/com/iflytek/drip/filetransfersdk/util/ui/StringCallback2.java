package com.iflytek.drip.filetransfersdk.util.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the progress dialog: a tap counts as cancelling it.
 */
class StringCallback2 implements DialogInterface.OnClickListener {

    private final DialogInterface.OnCancelListener mCancelListener;

    StringCallback2(DialogInterface.OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mCancelListener.onCancel(dialog);
    }
}
