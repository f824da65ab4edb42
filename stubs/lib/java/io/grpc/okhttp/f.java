/*
 * Stand-in for {@code io.grpc.okhttp.f}, the client transport of the patched grpc-okhttp fork
 * (see {@link n}). The fork let the user agent be set after the transport was made and reported
 * socket events to the SDK's {@link RpcEventListener}; this one makes the real grpc-okhttp
 * transport when it is started ({@code a(Listener)}), with the user agent set by then, reports
 * {@code socket_create} when its socket is connected, and shuts the transport down once it has had
 * no stream for the idle timeout.
 */
package io.grpc.okhttp;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.iflytek.fanyi.rpc.RpcEventListener;

import io.grpc.Attributes;
import io.grpc.CallOptions;
import io.grpc.InternalChannelz;
import io.grpc.InternalLogId;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.internal.ClientStream;
import io.grpc.internal.ClientTransportFactory;
import io.grpc.internal.ConnectionClientTransport;
import io.grpc.internal.ManagedClientTransport;

import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class f implements ConnectionClientTransport {
    private final n settings;
    private final InetSocketAddress address;
    private final String authority;
    private final InternalLogId logId;
    private volatile String userAgent;
    private volatile RpcEventListener eventListener;
    private ClientTransportFactory factory;
    private volatile ConnectionClientTransport delegate;
    private int activeStreams;
    private ScheduledFuture<?> idleTimer;
    private boolean terminated;

    f(n settings, InetSocketAddress address, String authority) {
        this.settings = settings;
        this.address = address;
        this.authority = authority;
        this.logId = InternalLogId.allocate(f.class, String.valueOf(address));
    }

    /** Sets the user agent; it takes effect when the transport starts. */
    public void a(String userAgent) {
        this.userAgent = userAgent;
    }

    public String a() {
        return userAgent;
    }

    public String b() {
        return authority;
    }

    public void a(RpcEventListener listener) {
        this.eventListener = listener;
    }

    /** Starts the transport: the connection is made in the background. */
    public void a(ManagedClientTransport.Listener listener) {
        Runnable runnable = start(listener);
        if (runnable != null) {
            runnable.run();
        }
    }

    public e a(MethodDescriptor<?, ?> method, Metadata headers, CallOptions callOptions) {
        ConnectionClientTransport transport = delegate;
        if (transport == null) {
            throw new IllegalStateException("transport not started");
        }
        streamStarted();
        return new e(this, transport.newStream(method, headers, callOptions),
                factory.getScheduledExecutorService(), settings.readTimeoutNanos);
    }

    void event(String type, long durationMs, Object obj) {
        RpcEventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent("transport", type, durationMs, obj);
        }
    }

    private synchronized void streamStarted() {
        activeStreams++;
        if (idleTimer != null) {
            idleTimer.cancel(false);
            idleTimer = null;
        }
    }

    synchronized void streamClosed() {
        if (--activeStreams == 0 && !terminated) {
            scheduleIdle();
        }
    }

    private void scheduleIdle() {
        idleTimer = factory.getScheduledExecutorService().schedule(new Runnable() {
            @Override
            public void run() {
                shutdown(Status.UNAVAILABLE.withDescription("idle timeout"));
            }
        }, settings.idleTimeoutNanos, TimeUnit.NANOSECONDS);
    }

    @Override
    public synchronized Runnable start(final Listener listener) {
        factory = settings.realFactory(this);
        delegate = factory.newClientTransport(address, new ClientTransportFactory.ClientTransportOptions()
                .setAuthority(authority).setUserAgent(userAgent), null);
        scheduleIdle();
        return delegate.start(new Listener() {
            @Override
            public void transportShutdown(Status status) {
                listener.transportShutdown(status);
            }

            @Override
            public void transportTerminated() {
                synchronized (f.this) {
                    terminated = true;
                    if (idleTimer != null) {
                        idleTimer.cancel(false);
                    }
                }
                listener.transportTerminated();
                factory.close();
            }

            @Override
            public void transportReady() {
                listener.transportReady();
            }

            @Override
            public void transportInUse(boolean inUse) {
                listener.transportInUse(inUse);
            }
        });
    }

    @Override
    public ClientStream newStream(MethodDescriptor<?, ?> method, Metadata headers,
            CallOptions callOptions) {
        return a(method, headers, callOptions);
    }

    @Override
    public void ping(PingCallback callback, Executor executor) {
        delegate.ping(callback, executor);
    }

    @Override
    public void shutdown(Status reason) {
        ConnectionClientTransport transport = delegate;
        if (transport != null) {
            transport.shutdown(reason);
        }
    }

    @Override
    public void shutdownNow(Status reason) {
        ConnectionClientTransport transport = delegate;
        if (transport != null) {
            transport.shutdownNow(reason);
        }
    }

    @Override
    public Attributes getAttributes() {
        ConnectionClientTransport transport = delegate;
        return transport == null ? Attributes.EMPTY : transport.getAttributes();
    }

    @Override
    public InternalLogId getLogId() {
        return logId;
    }

    @Override
    public ListenableFuture<InternalChannelz.SocketStats> getStats() {
        ConnectionClientTransport transport = delegate;
        if (transport != null) {
            return transport.getStats();
        }
        SettableFuture<InternalChannelz.SocketStats> none = SettableFuture.create();
        none.set(null);
        return none;
    }
}
