package com.iflytek.drip.filetransfersdk.util.ui;

import android.content.DialogInterface;

/**
 * Button of a DialogUtils dialog that only closes it.
 */
class ItemsNegativeListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
