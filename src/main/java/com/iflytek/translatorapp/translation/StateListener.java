/*
 * Receives start, pause, resume, stop and reset events, plus text updates.
 */
package com.iflytek.translatorapp.translation;

public interface StateListener {
    void onStart();

    void onText(String text);

    void onPause();

    void onResume();

    void onStop();

    void onReset();
}
