/*
 * Wraps a SessionListener so that each of its five callbacks runs on a chosen executor instead of
 * the calling thread, with the arguments passed through unchanged. Callbacks are queued in the
 * order they arrive, but whether they run in that order depends on the executor; a single-thread
 * executor keeps it.
 */
package com.iflytek.translatorapp.translation;

import com.iflytek.fanyi.a.session.SessionListener;
import java.util.concurrent.Executor;

// Forwards every callback to the delegate on the given executor.
public class ExecutorCallback<T> implements SessionListener<T> {
    private SessionListener<T> delegate;
    private Executor executor;

    /**
     * Neither argument is checked, so a null only shows up when the first callback arrives: a null
     * executor throws on the caller's thread, and a null delegate throws on the executor's thread.
     */
    public ExecutorCallback(SessionListener<T> delegate, Executor executor) {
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
        // The parameters are final so that the queued Runnable can still read them after onFail
        // has returned.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.onFail(code, throwable);
            }
        });
    }

    @Override
    public void onRecognized(final T result) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.onRecognized(result);
            }
        });
    }

    @Override
    public void onTranslated(final T result) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.onTranslated(result);
            }
        });
    }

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
