/*
 * Extends CallbackAdapter to hand completion, failure and speech events to another adapter on an
 * executor. Recognition and translation results are dropped here and never reach the delegate.
 */
package com.iflytek.translatorapp.translation;

import com.iflytek.fanyi.a.session.CallbackAdapter;
import java.util.concurrent.Executor;

// Forwards completion, failure and speech callbacks to the delegate on the given executor.
public class ExecutorListenerAdapter<T> extends CallbackAdapter<T> {
    private CallbackAdapter<T> delegate;
    private Executor executor;

    public ExecutorListenerAdapter(CallbackAdapter<T> delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void onComplete() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.onComplete();
            }
        });
    }

    @Override
    public void onFail(final int code, final Throwable throwable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.onFail(code, throwable);
            }
        });
    }

    /**
     * This method is empty, so the delegate's onRecognized is never called through this wrapper.
     */
    @Override
    public void onRecognized(T result) {
        //略过
    }

    /**
     * This method is empty too, so translated results stop here and are not queued on the
     * executor.
     */
    @Override
    public void onTranslated(T result) {
        //略过
    }

    /**
     * The result is final so that the queued Runnable can pass it on after onSpeech has returned.
     */
    @Override
    public void onSpeech(final T result) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.onSpeech(result);
            }
        });
    }
}
