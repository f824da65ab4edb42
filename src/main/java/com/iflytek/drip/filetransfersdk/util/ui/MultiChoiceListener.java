package com.iflytek.drip.filetransfersdk.util.ui;

import android.content.DialogInterface;

/**
 * Item listener of the checked-items dialog. The dialog itself keeps each item's checked state in
 * the array it was given, so a tap needs nothing more.
 */
class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
