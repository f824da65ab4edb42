/*
 * Receives source text, sentences, partial and final translations, recording and speaking toggles,
 * errors, and a finish call.
 */
package com.iflytek.translatorapp.translation;

public interface TranslationListener {
    void onSource(String source);

    void onSentence(String sentence);

    void onResult(String translated);

    void onPartialResult(String translated);

    void onRecordingChanged(boolean recording);

    void onSpeakingChanged(boolean speaking);

    void onError(int sid, Throwable cause);

    void onFinish();
}
