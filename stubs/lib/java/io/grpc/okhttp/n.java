/*
 * Stand-in for {@code io.grpc.okhttp.n}, the transport-factory builder of the patched grpc-okhttp
 * fork that the translation SDK (com.iflytek.fanyi.rpc.RpcClient) was written against and that
 * cannot be had. It keeps the settings that {@link #a} is given and builds {@link f} transports,
 * which hand on to the real grpc-okhttp 1.21.1 transport. The connect timeout bounds the socket
 * connect, the read timeout the wait for the server on a stream ({@link e}), the idle timeout the
 * life of a transport without streams ({@link f}); grpc-okhttp queues writes itself, so the write
 * timeout is kept but not applied.
 */
package io.grpc.okhttp;

import io.grpc.ChannelLogger;
import io.grpc.internal.ClientTransportFactory;
import io.grpc.internal.ConnectionClientTransport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public final class n implements ClientTransportFactory {
    final NegotiationType negotiationType;
    final long connectTimeoutNanos;
    final long readTimeoutNanos;
    final long writeTimeoutNanos;
    final long idleTimeoutNanos;
    final SSLSocketFactory sslSocketFactory;

    private n(NegotiationType negotiationType, long connectTimeoutNanos, long readTimeoutNanos,
            long writeTimeoutNanos, long idleTimeoutNanos, SSLSocketFactory sslSocketFactory) {
        this.negotiationType = negotiationType;
        this.connectTimeoutNanos = connectTimeoutNanos;
        this.readTimeoutNanos = readTimeoutNanos;
        this.writeTimeoutNanos = writeTimeoutNanos;
        this.idleTimeoutNanos = idleTimeoutNanos;
        this.sslSocketFactory = sslSocketFactory;
    }

    public static ClientTransportFactory a(NegotiationType negotiationType, long connectTimeoutNanos,
            long readTimeoutNanos, long writeTimeoutNanos, long idleTimeoutNanos,
            SSLSocketFactory sslSocketFactory) {
        return new n(negotiationType, connectTimeoutNanos, readTimeoutNanos, writeTimeoutNanos,
                idleTimeoutNanos, sslSocketFactory);
    }

    @Override
    public ConnectionClientTransport newClientTransport(SocketAddress address,
            ClientTransportOptions options, ChannelLogger channelLogger) {
        return new f(this, (InetSocketAddress) address, options.getAuthority());
    }

    /** No scheduler of its own: each transport uses the one of its real factory. */
    @Override
    public ScheduledExecutorService getScheduledExecutorService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
    }

    /** A real grpc-okhttp factory for one transport, whose sockets are reported to it. */
    ClientTransportFactory realFactory(final f transport) {
        OkHttpChannelBuilder builder = OkHttpChannelBuilder.forTarget("unused")
                .negotiationType(negotiationType)
                .socketFactory(new SocketFactory() {
                    @Override
                    public Socket createSocket() {
                        return new Socket();
                    }

                    @Override
                    public Socket createSocket(String host, int port) throws IOException {
                        return createSocket(InetAddress.getByName(host), port);
                    }

                    @Override
                    public Socket createSocket(String host, int port, InetAddress localHost,
                            int localPort) throws IOException {
                        return createSocket(host, port);
                    }

                    @Override
                    public Socket createSocket(InetAddress host, int port) throws IOException {
                        long start = System.nanoTime();
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(host, port), (int) Math.min(
                                Integer.MAX_VALUE, TimeUnit.NANOSECONDS.toMillis(connectTimeoutNanos)));
                        transport.event("socket_create",
                                TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start), socket);
                        return socket;
                    }

                    @Override
                    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                            int localPort) throws IOException {
                        return createSocket(address, port);
                    }
                });
        if (negotiationType == NegotiationType.TLS && sslSocketFactory != null) {
            // (setting it switches the builder to TLS)
            builder.sslSocketFactory(sslSocketFactory);
        }
        return builder.buildTransportFactory();
    }
}
