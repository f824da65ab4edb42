/*
 * Receives partial and translated text, finished sentences, failures with an int and a Throwable,
 * and completion.
 */
package com.iflytek.translatorapp.translation;

public interface ResultListener {
    void onPartial(String result);

    void onTranslated(String result);

    void onFailure(int sid, Throwable throwable);

    void onSentenceDone(String sentence);

    void onComplete();
}
