/*
 * Receives a share result as an integer code, or an auth result as text.
 */
package com.iflytek.translatorapp.wxapi;

public interface ResultCallback{
    void onResultCode(int type);
    void onResultText(String code);
}
