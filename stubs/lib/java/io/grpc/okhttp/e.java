/*
 * Stand-in for {@code io.grpc.okhttp.e}, the client stream of the patched grpc-okhttp fork (see
 * {@link n}): the real grpc-okhttp stream, with the fork's read timeout. Once the client has
 * written, the server must send within the read timeout (counted again from each write and each
 * message), else the stream is cancelled with DEADLINE_EXCEEDED. Its transport ({@link f}) is told
 * when the stream closes.
 */
package io.grpc.okhttp;

import io.grpc.Attributes;
import io.grpc.Compressor;
import io.grpc.Deadline;
import io.grpc.DecompressorRegistry;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.internal.ClientStream;
import io.grpc.internal.ClientStreamListener;

import java.io.InputStream;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class e implements ClientStream {
    private final f transport;
    private final ClientStream delegate;
    private final ScheduledExecutorService scheduler;
    private final long readTimeoutNanos;
    private ScheduledFuture<?> readTimer;
    private boolean closed;

    e(f transport, ClientStream delegate, ScheduledExecutorService scheduler, long readTimeoutNanos) {
        this.transport = transport;
        this.delegate = delegate;
        this.scheduler = scheduler;
        this.readTimeoutNanos = readTimeoutNanos;
    }

    /** Restarts the read timer (waiting) or stops it. */
    private synchronized void readTimer(boolean waiting) {
        if (readTimer != null) {
            readTimer.cancel(false);
            readTimer = null;
        }
        if (waiting && !closed) {
            readTimer = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    delegate.cancel(Status.DEADLINE_EXCEEDED.withDescription("read timeout"));
                }
            }, readTimeoutNanos, TimeUnit.NANOSECONDS);
        }
    }

    private void onClosed() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        readTimer(false);
        transport.streamClosed();
    }

    @Override
    public void start(final ClientStreamListener listener) {
        delegate.start(new ClientStreamListener() {
            @Override
            public void headersRead(Metadata headers) {
                listener.headersRead(headers);
            }

            @Override
            public void closed(Status status, Metadata trailers) {
                onClosed();
                listener.closed(status, trailers);
            }

            @Override
            public void closed(Status status, RpcProgress rpcProgress, Metadata trailers) {
                onClosed();
                listener.closed(status, rpcProgress, trailers);
            }

            @Override
            public void messagesAvailable(MessageProducer producer) {
                readTimer(true);
                listener.messagesAvailable(producer);
            }

            @Override
            public void onReady() {
                listener.onReady();
            }
        });
    }

    @Override
    public void writeMessage(InputStream message) {
        delegate.writeMessage(message);
        readTimer(true);
    }

    @Override
    public void request(int numMessages) {
        delegate.request(numMessages);
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public boolean isReady() {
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
    public void cancel(Status reason) {
        delegate.cancel(reason);
    }

    @Override
    public void halfClose() {
        delegate.halfClose();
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
