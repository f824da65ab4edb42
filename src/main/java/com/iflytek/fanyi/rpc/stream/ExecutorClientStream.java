/*
 * Wraps a gRPC ClientStream so that flush, request, cancel, start, writeMessage and halfClose are
 * queued on a serializing executor and reach the delegate one at a time, in the order they were
 * called. Setters, isReady and getAttributes reach the delegate straight away on the caller's
 * thread. An optional ClientCallListener, set through setCallback, is told onReady just before
 * each queued write and onClosed just after the queued half-close. Because the two paths differ, a
 * direct call such as setDeadline made after start can reach the delegate before the queued start
 * has run.
 */
package com.iflytek.fanyi.rpc.stream;

import com.iflytek.fanyi.rpc.ClientCallListener;

import io.grpc.Attributes;
import io.grpc.Compressor;
import io.grpc.Deadline;
import io.grpc.DecompressorRegistry;
import io.grpc.Status;
import io.grpc.internal.ClientStream;
import io.grpc.internal.ClientStreamListener;
import io.grpc.internal.SerializingExecutor;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * ClientStream Executor适配器
 */
public class ExecutorClientStream implements ClientStream {
    /**
     * Receives every call, either from a queued task or directly from the caller.
     */
    private ClientStream delegate;
    private Executor executor;
    /**
     * Volatile because setCallback may run on a different thread from the executor tasks that read
     * it; any task that runs after the set sees the new value.
     */
    private volatile ClientCallListener callback;

    public ExecutorClientStream(ClientStream delegate, Executor executor) {
        this.delegate = delegate;
        // SerializingExecutor runs submitted tasks one after another in submission order on the
        // given executor, so start, writes and halfClose keep the caller's order even when that
        // executor has several threads.
        this.executor = new SerializingExecutor(executor);
    }

    /**
     * Runs the task through the serializing executor, or inline on the calling thread when no
     * executor is held.
     */
    private void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void flush() {
        execute(new Runnable() {
            @Override
            public void run() {
                delegate.flush();
            }
        });
    }

    @Override
    public void request(final int numMessages) {
        execute(new Runnable() {
            @Override
            public void run() {
                delegate.request(numMessages);
            }
        });
    }

    /**
     * Can be set or replaced at any time; setting null turns both notifications off.
     */
    public void setCallback(ClientCallListener callback) {
        this.callback = callback;
    }

    @Override
    public void cancel(final Status reason) {
        execute(new Runnable() {
            @Override
            public void run() {
                delegate.cancel(reason);
            }
        });
    }

    @Override
    public void start(final ClientStreamListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                delegate.start(listener);
            }
        });
    }

    @Override
    public void writeMessage(final InputStream message) {
        execute(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the write task runs, not when writeMessage is called,
                // and it is notified before the delegate receives the message.
                if (callback != null) {
                    callback.onReady();
                }
                delegate.writeMessage(message);
            }
        });
    }

    @Override
    public void halfClose() {
        execute(new Runnable() {
            @Override
            public void run() {
                // onClosed fires only after delegate.halfClose() returns normally; if it throws,
                // the callback is not told.
                delegate.halfClose();
                if (callback != null) {
                    callback.onClosed();
                }
            }
        });
    }

    // The remaining ClientStream members are not queued: they go to the delegate directly.

    @Override
    public boolean isReady() {
        // Reports the delegate's state right now, which does not count writes still waiting in the
        // queue.
        return delegate.isReady();
    }

    @Override
    public void setCompressor(Compressor compressor) {
        delegate.setCompressor(compressor);
    }

    @Override
    public void setMessageCompression(boolean enable) {
        delegate.setMessageCompression(enable);
    }

    @Override
    public void setAuthority(String authority) {
        delegate.setAuthority(authority);
    }

    @Override
    public void setFullStreamDecompression(boolean fullStreamDecompression) {
        delegate.setFullStreamDecompression(fullStreamDecompression);
    }

    @Override
    public void setDecompressorRegistry(DecompressorRegistry decompressorRegistry) {
        delegate.setDecompressorRegistry(decompressorRegistry);
    }

    @Override
    public void setMaxInboundMessageSize(int maxSize) {
        delegate.setMaxInboundMessageSize(maxSize);
    }

    @Override
    public void setMaxOutboundMessageSize(int maxSize) {
        delegate.setMaxOutboundMessageSize(maxSize);
    }

    @Override
    public void setDeadline(Deadline deadline) {
        delegate.setDeadline(deadline);
    }

    @Override
    public Attributes getAttributes() {
        return delegate.getAttributes();
    }
}
