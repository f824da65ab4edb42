/*
 * Holds three LoggedTipPopup references named input, output and extra, exposed only through
 * getters; this class never assigns them.
 */
package com.iflytek.translatorapp.bean;

import com.iflytek.translatorapp.dialog.popup.LoggedTipPopup;

public class ModuleHolder {
    LoggedTipPopup input, output, extra;

    public LoggedTipPopup getInput() {
        return input;
    }

    public LoggedTipPopup getOutput() {
        return output;
    }

    public LoggedTipPopup getExtra() {
        return extra;
    }
}
