/*
 * Callback pair a long task uses to show and then hide a loading indicator.
 */
package com.iflytek.translatorapp.wxapi;

public interface ProgressListener {
    void showLoading();
    void hideLoading();

}
