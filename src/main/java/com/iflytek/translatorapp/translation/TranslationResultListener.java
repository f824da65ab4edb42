/*
 * Receives partial and final text, errors with an int code, and completion.
 */
package com.iflytek.translatorapp.translation;

public interface TranslationResultListener {
    void onError(int sid, Throwable cause);

    void onResult(String text);

    void onPartialResult(String text);

    void onDone();
}
