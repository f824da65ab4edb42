/*
 * TipPopup subtype that routes every showAtCenter through showWithLog, which shows the popup
 * through the parent's logic and then writes an info log line. close and stop only dismiss.
 */
package com.iflytek.translatorapp.dialog.popup;

import android.content.Context;

import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.logging.LogUtil;

public class LoggedTipPopup extends TipPopup
{
    public LoggedTipPopup(Context context)
    {
        // Uses pop_tip_layout when no layout is given.
        super(context, R.layout.pop_tip_layout);
    }

    public LoggedTipPopup(Context context, int layoutId)
    {
        super(context, layoutId);
    }

    @Override
    public TipPopup showAtCenter(Context context, int layoutId) {
        return showWithLog(context, layoutId);
    }
    
    public void close() {
        dismiss();
    }

    /**
     * Called for the shared popups when an activity pauses; stopping closes the popup.
     */
    public void stop() {
        close();
    }

    /**
     * 带log的方式显示
     */
    public LoggedTipPopup showWithLog(Context context, int layoutId) {
        // Must call super; calling this.showAtCenter would come back to showWithLog and recurse
        // without end.
        super.showAtCenter(context, layoutId);

        LogUtil.logInfo("IFLYTEK_Trans", "I'm showing ...............");
        return this;
    }
}
