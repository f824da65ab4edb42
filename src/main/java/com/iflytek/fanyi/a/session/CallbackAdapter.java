/*
 * Partial SessionListener whose onRecognized and onTranslated throw UnsupportedOperationException
 * unless a subclass overrides them.
 */
package com.iflytek.fanyi.a.session;

public abstract class CallbackAdapter<T> implements SessionListener<T> {
    @Override
    public void onRecognized(T result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onTranslated(T result) {
        throw new UnsupportedOperationException();
    }
}
