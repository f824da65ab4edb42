/*
 * Session result callbacks: recognition, translation, speech, coded failure and completion.
 */
package com.iflytek.fanyi.a.session;

public interface SessionListener<T> {
    void onRecognized(T result);
    void onFail(int code,Throwable cause);
    void onTranslated(T result);
    void onComplete();
    void onSpeech(T result);
}
