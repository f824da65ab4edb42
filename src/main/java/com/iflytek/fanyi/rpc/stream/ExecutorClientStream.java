package com.iflytek.fanyi.rpc.stream;

import com.iflytek.fanyi.rpc.ClientCallListener;

import io.grpc.Status;
import io.grpc.internal.ClientStreamListener;
import io.grpc.internal.am;
import io.grpc.internal.j;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * ClientStream Executor适配器
 */
public class ExecutorClientStream implements j {
    /**
     * Adapter that forwards every stream call to the delegate through the executor given to the
     * constructor, and reports onReady and onClosed to an optional callback.
     */
    private j delegate;
    private Executor executor;
    /**
     * Volatile because setCallback may run on a different thread from the queued runnables, which
     * read the field only when they execute.
     */
    private volatile ClientCallListener callback;

    public ExecutorClientStream(j delegate, Executor executor) {
        this.delegate = delegate;
        // The caller's executor is wrapped rather than stored directly, so every forwarded call
        // goes through the wrapper.
        this.executor = new am(executor);
    }

    private void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void a() {
        execute(new Runnable() {
            @Override
            public void run() {
                delegate.a();
            }
        });
    }

    @Override
    public void a(final int numMessages) {
        execute(new Runnable() {
            @Override
            public void run() {
                delegate.a(numMessages);
            }
        });
    }

    public void setCallback(ClientCallListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(final Status reason) {
        execute(new Runnable() {
            @Override
            public void run() {
                delegate.a(reason);
            }
        });
    }

    @Override
    public void a(final ClientStreamListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                delegate.a(listener);
            }
        });
    }

    @Override
    public void a(final InputStream message) {
        execute(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the task runs, not when it is queued. onReady fires
                // before the message reaches the delegate.
                if (callback != null) {
                    callback.onReady();
                }
                delegate.a(message);
            }
        });
    }

    @Override
    public void b() {
        execute(new Runnable() {
            @Override
            public void run() {
                // onClosed fires only after delegate.b() returns normally; if it throws, the
                // callback is not told.
                delegate.b();
                if (callback != null) {
                    callback.onClosed();
                }
            }
        });
    }
}
