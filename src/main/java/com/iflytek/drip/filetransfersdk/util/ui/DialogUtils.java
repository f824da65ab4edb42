/*
 * Static factories that build Android dialogs from plain arguments. Each method makes an
 * AlertDialog.Builder, a ProgressDialog or the nested check-box AlertDialog, then adds a title,
 * message, list or buttons. It returns either the builder or a created but not yet shown Dialog,
 * so callers still call show(). Many factories test text with TextUtils.isEmpty, so null or ""
 * leaves that title, message or button out; most list factories set title and buttons unchecked.
 * Several delegate: both plain message dialogs share buildMessageDialog, the cancel-listener
 * variant goes through createMessageDialogFull, and the cancelable progress factory wraps
 * createProgressDialog; no state is kept between calls.
 */
package com.iflytek.drip.filetransfersdk.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class DialogUtils {

    /**
     * Private so the class is never instantiated; every entry point is static.
     */
    private DialogUtils() {
    }

    /**
     * Returns the builder rather than a Dialog so the caller can still add a message, list or view
     * before create(). A button whose label is null or empty is skipped even if its listener is
     * set, while a null listener with a label gives a button that only closes the dialog.
     */
    public static AlertDialog.Builder createTwoButtonBuilder(Context context, String title,
                                                             String positiveText, DialogInterface.OnClickListener positiveListener, String neutralText,
                                                             DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        return builder;
    }

    /**
     * Same as the two-button builder plus a negative button; Android puts each button in its own
     * positive, neutral or negative slot whatever the call order, so skipping one does not shift
     * the others.
     */
    public static AlertDialog.Builder createThreeButtonBuilder(Context context, String title,
                                                               String positiveText, DialogInterface.OnClickListener positiveListener, String neutralText,
                                                               DialogInterface.OnClickListener neutralListener, String negative,
                                                               DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, negativeListener);
        }
        return builder;
    }


    /**
     * Builds a spinner-style progress dialog; whether the user can cancel it depends on both the
     * listener and the button text, not on either alone.
     */
    private static Dialog createProgressDialog(Context context, String title, String message,
                                               DialogInterface.OnCancelListener cancelListener,
                                               String cancelButtonTxt) {
        ProgressDialog progress = new ProgressDialog(context);
        if (!TextUtils.isEmpty(title)) {
            progress.setTitle(title);
        }
        // Resource id 0 is passed, so no icon is shown next to the title.
        progress.setIcon(0);
        if (!TextUtils.isEmpty(message)) {
            progress.setMessage(message);
        }
        // Indeterminate mode shows an endless spinner, so callers never have to feed a progress
        // value.
        progress.setIndeterminate(true);

        // Both must be non-null: with a listener but a null button text, cancelable is false and
        // the dialog can only be closed by the caller dismissing it.
        boolean cancelable = cancelListener != null && cancelButtonTxt != null;

        if (cancelable) {
            // The same cancelListener is passed to StringCallback2 for the button and also
            // registered below as the dialog's cancel listener for back-key cancels.
            progress.setButton(ProgressDialog.BUTTON_NEGATIVE, cancelButtonTxt,
                    new StringCallback2(cancelListener));
            progress.setCancelable(true);
            progress.setOnCancelListener(cancelListener);
        } else {
            // Not cancelable: the back key and outside taps are ignored, so code that shows this
            // dialog must dismiss it itself.
            progress.setCancelable(false);
        }

        return progress;
    }

    /**
     * The OK button gets no listener, so tapping it just closes the dialog.
     */
    public static Dialog createSimpleMessageDialog(Context context, String title, String message,
                                                   String okText) {
        return buildMessageDialog(context, title, message, okText, null);
    }

    /**
     * Shared by the simple and listener message factories. If okText is null or empty no button is
     * added, and the dialog can then be closed only by the back key or an outside tap, since the
     * builder is cancelable by default.
     */
    private static Dialog buildMessageDialog(Context context, String title, String message,
                                             String okText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, onClickListener);
        }
        return builder.create();
    }

    //带图标和确定按钮的窗口
    public static Dialog createIconMessageDialog(Context context, int iconId, String title, String message,
                                                 String okText, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // iconId is used unchecked; it must be a valid drawable resource id, and 0 shows no icon.
        builder.setIcon(iconId);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, okListener);
        }
        return builder.create();
    }


    public static Dialog createCustomViewDialog(Context context, View titleView, View contentView,
                                                String positiveText,
                                                DialogInterface.OnClickListener positiveListener,
                                                String negativeText,
                                                DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The custom title view takes the place of the normal title text.
        builder.setCustomTitle(titleView);
        builder.setView(contentView);
        // Only null skips a button here; unlike the other builders, an empty label still adds one.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    public static Dialog createItemsDialog(Context context, String title, String[] items,
                                           DialogInterface.OnClickListener itemListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, itemListener);
        // The cancel label is fixed as "取消"; use createItemsWithCancelDialog for custom text.
        // Tapping an item in a setItems list also closes the dialog after itemListener runs.
        builder.setNegativeButton("取消",new ItemsCancelButtonListener());
        return builder.create();
    }

    public static Dialog createItemsWithCancelDialog(Context context, String title, String[] items,
                                           DialogInterface.OnClickListener itemListener,String cancelButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, itemListener);
        // Same as createItemsDialog except the negative label comes from the caller.
        builder.setNegativeButton(cancelButtonText,new ItemsNegativeListener());
        return builder.create();
    }

    /**
     * The yes listener only receives the positive click; the checked states are kept in an array
     * local to this method and are not returned.
     */
    public static Dialog createCheckedItemsDialog(Context context, String title, String[] items,
                                                  DialogInterface.OnClickListener yesButtonListener, String yesButtonText, String cancelButtonText) {
        // items must not be null, since its length is read first. The first entry starts checked:
        // three items give {true, false, false}.
        boolean[] checkedItems = new boolean[items.length];
        if (checkedItems.length != 0) {
            checkedItems[0] = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // With an empty array no list is set, so the dialog shows only its title and buttons.
        if (items.length != 0) {
            builder.setMultiChoiceItems(items, checkedItems, new MultiChoiceListener());
        }
        if (!TextUtils.isEmpty(yesButtonText)) {
            builder.setPositiveButton(yesButtonText, yesButtonListener);
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            builder.setNegativeButton(cancelButtonText, new MultiChoiceNegativeListener());
        }
        return builder.create();
    }

    /**
     * Same as createSimpleMessageDialog but with a listener on the positive button; note the
     * listener comes before its text here.
     */
    public static Dialog createMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, String positiveText) {
        return buildMessageDialog(context, title, message, positiveText, positiveListener);
    }


    public static Dialog createMessageDialogWithCancel(Context context, String title, String message,
                                                       DialogInterface.OnClickListener onPositiveButtonListener,
                                                       String positiveText,
                                                       DialogInterface.OnCancelListener onCancelListener) {
        // Passes null negative text and listener, so createMessageDialogFull adds no negative
        // button.
        return createMessageDialogFull(context, title, message, onPositiveButtonListener, positiveText, null, null, onCancelListener);
    }

    public static Dialog createMessageDialogFull(Context context, String title, String message,
                                                 DialogInterface.OnClickListener onPositiveButtonListener,
                                                 String positiveText,
                                                 DialogInterface.OnClickListener onNegativeButtonListener,
                                                 String negativeText, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, onPositiveButtonListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, onNegativeButtonListener);
        }
        // The cancel listener fires on back-key or outside-tap cancels, not on button clicks.
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        return builder.create();
    }

    //确定和取消按钮共用同一个监听器的窗口
    public static Dialog createMessageTwoButtonSharedListenerDialog(Context context, String title, String message,
                                                                    DialogInterface.OnClickListener listener,
                                                                    String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, listener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            // The same listener is given to both buttons, so it must tell them apart by its which
            // argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
            builder.setNegativeButton(negativeText, listener);
        }
        return builder.create();
    }

    /**
     * itemsid is an array resource id and checkedItem the index shown as selected, -1 for none.
     * Tapping an item in a single-choice list does not close the dialog; only the cancel button,
     * labelled "取消", or a dismiss from itemListener does.
     */
    public static Dialog createSingleChoiceDialog(Context context, String title, int itemsid, int checkedItem, DialogInterface.OnClickListener itemListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setSingleChoiceItems(itemsid, checkedItem, itemListener);
        dialog.setNegativeButton("取消", new SingleChoiceCancelListener());
        return dialog.create();
    }

    /**
     * Both button labels are fixed, "确定" and "取消"; buttonListener handles only the positive
     * button.
     */
    public static Dialog createSingleChoiceOkDialog(Context context, String title, int itemsid, int checkedItem, DialogInterface.OnClickListener itemListener, DialogInterface.OnClickListener buttonListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setSingleChoiceItems(itemsid, checkedItem, itemListener);
        dialog.setPositiveButton("确定", buttonListener);
        dialog.setNegativeButton("取消", new SingleChoiceOkCancelListener());
        return dialog.create();
    }

    /**
     * Like createSingleChoiceOkDialog, but both button labels come from the caller and are set
     * without an empty check.
     */
    public static Dialog createSingleChoiceCustomDialog(Context context, String title, int itemsid,
                                                        int checkedItem, DialogInterface.OnClickListener itemListener                                                        ,
                                                        DialogInterface.OnClickListener buttonListener,
                                                        String customButtonRight,
                                                        String customButtonNoChanged) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setSingleChoiceItems(itemsid, checkedItem, itemListener);
        dialog.setPositiveButton(customButtonRight, buttonListener);
        dialog.setNegativeButton(customButtonNoChanged, new SingleChoiceDismissListener());
        return dialog.create();
    }

    //1个取消按钮
    public static Dialog createSingleChoiceNegativeDialog(Context context, String title, int itemsid,
                                                        int checkedItem, DialogInterface.OnClickListener itemListener                                                        ,
                                                        String customButtonNoChanged) {
        // Only a negative button is added, so a choice must be acted on in itemListener.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setSingleChoiceItems(itemsid, checkedItem, itemListener);
        dialog.setNegativeButton(customButtonNoChanged, new SingleChoiceNegativeListener());
        return dialog.create();
    }

    //带取消按钮的无进度显示窗口
    public static Dialog createCancelableProgressDialog(Context context, String title, String msg, DialogInterface.OnCancelListener cancelListener, String negative) {
        // Despite the name, the result is cancelable only when both cancelListener and negative
        // are non-null.
        return DialogUtils.createProgressDialog(context, title, msg, cancelListener, negative);
    }

    //有确定和取消按钮的窗口
    public static Dialog createMessageTwoButtonDialog(Context context, String title, String message
            , String positiveText, DialogInterface.OnClickListener okListener, String negativeText, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder progress = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            progress.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            progress.setMessage(message);
        }
        // Each button is optional: a null or empty label drops it along with its listener.
        if (!TextUtils.isEmpty(positiveText)) {
            progress.setPositiveButton(positiveText, okListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            progress.setNegativeButton(negativeText, cancelListener);
        }
        return progress.create();
    }

    //有提示文字单选框的窗口
    public static Dialog createCheckBoxDialog(Context context, String title, String msg,
                                              String checkMsg,
                                              DialogInterface.OnClickListener yesListener, String yes,
                                              DialogInterface.OnClickListener noListener, String no,
                                              CompoundButton.OnCheckedChangeListener listener) {
        // Built directly rather than through a builder, so buttons are attached with setButton,
        // which must happen before the dialog is shown.
        final CheckBoxDialog customDialog = new CheckBoxDialog(context);
        customDialog.setTitle(title);
        customDialog.setMessage(msg);
        customDialog.setCheckBoxText(checkMsg);
        customDialog.setButton(AlertDialog.BUTTON_POSITIVE, yes, yesListener);
        customDialog.setButton(AlertDialog.BUTTON_NEGATIVE, no, noListener);
        // The listener sees each toggle of the box as it happens; the yes and no listeners receive
        // no check state, so callers read it from here.
        customDialog.setCheckedChangeListener(listener);
        return customDialog;
    }

    //有确定 取消按钮和多选的窗口
    public static Dialog createMultiChoiceDialog(Context context, String title, CharSequence[] items,
                                                 boolean[] checkedItems,
                                                 DialogInterface.OnMultiChoiceClickListener multiChoiceListener,
                                                 DialogInterface.OnClickListener yesButtonListener, String yesButtonText, String cancelButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The caller owns checkedItems, which sets the starting states, and multiChoiceListener
        // receives each toggle with its index.
        builder.setMultiChoiceItems(items, checkedItems, multiChoiceListener);
        builder.setPositiveButton(yesButtonText, yesButtonListener);
        builder.setNegativeButton(cancelButtonText, new MultiChoiceCancelListener());
        return builder.create();
    }

    //单选item窗口
    public static Dialog createSingleChoiceListDialog(Context context, String title, String[] items, int checkedItem, DialogInterface.OnClickListener itemsListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, checkedItem, itemsListener);
        // Fixed "取消" label; the list stays open on a tap until itemsListener or the button closes
        // it.
        builder.setNegativeButton("取消", new ItemsCancelListener());
        return builder.create();
    }

    public static Dialog createSingleChoiceListWithCancelDialog(Context context, String title, String[] items,
                                                                int checkedItem, DialogInterface.OnClickListener itemsListener,
                                                                DialogInterface.OnClickListener noListener, String no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, checkedItem, itemsListener);
        // The caller's own listener and label go straight onto the negative button.
        builder.setNegativeButton(no,noListener);
        return builder.create();
    }

    //不带按钮的单选item窗口
    public static Dialog createSingleChoiceOnlyDialog(Context context, String title, String[] items, int checkItemIndex, DialogInterface.OnClickListener itemListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // No buttons are added, so the dialog closes only via the back key, an outside tap or a
        // dismiss from itemListener.
        builder.setSingleChoiceItems(items, checkItemIndex, itemListener);
        return builder.create();
    }

    /**
     * One-method callback that receives a single String result.
     */
    public static interface StringCallback {
        void onResult(String result);
    }

    /**
     * AlertDialog whose content view is one CheckBox made in the constructor; the two setters
     * forward to that box.
     */
    private static class CheckBoxDialog extends AlertDialog {
        private CheckBox mCheckBox;

        public CheckBoxDialog(Context context) {
            super(context);
            mCheckBox = new CheckBox(context);
            // Spacing around the check box is 19 px on the left, 15 px on the right and none above
            // or below.
            setView(mCheckBox, 19, 0, 15, 0);
        }

        public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            mCheckBox.setOnCheckedChangeListener(listener);
        }

        public void setCheckBoxText(CharSequence charSequence) {
            mCheckBox.setText(charSequence);
        }
    }
}
