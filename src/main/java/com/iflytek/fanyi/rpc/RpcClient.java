/*
 * Builds network channels from settings fixed at construction. The Builder collects a negotiation
 * type, an optional SSL socket factory, four timeouts held as nanoseconds, a host resolver and an
 * event listener; build() copies them into the client, which creates its transport factory once.
 * Each open call resolves the host, asks that factory for a new transport for the address and
 * authority, hands it the event listener and wraps it in an RpcChannel.
 */
package com.iflytek.fanyi.rpc;

import io.grpc.internal.ClientTransportFactory;
import io.grpc.okhttp.NegotiationType;
import io.grpc.okhttp.n;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

/**
 * 负责管理连接访问.
 */
public class RpcClient {
  private final NegotiationType negotiationType;
  private SSLSocketFactory sslSocketFactory;
  private final long connectTimeoutNanos;
  private final long readTimeoutNanos;
  private final long writeTimeoutNanos;
  private final long idleTimeoutNanos;
  private HostResolver resolver;
  private RpcEventListener listener;
  private ClientTransportFactory transport;

  private RpcClient(Builder builder) {
    this.negotiationType = builder.negotiationType;
    this.sslSocketFactory = builder.sslSocketFactory;
    this.connectTimeoutNanos = builder.connectTimeoutNanos;
    this.readTimeoutNanos = builder.readTimeoutNanos;
    this.writeTimeoutNanos = builder.writeTimeoutNanos;
    this.idleTimeoutNanos = builder.idleTimeoutNanos;
    this.resolver = builder.resolver;
    this.listener = builder.listener;
    // The factory is built once here, so every channel from open shares these settings, and
    // builder changes made after build() have no effect on this client.
    this.transport = n.a(negotiationType,
        connectTimeoutNanos, readTimeoutNanos, writeTimeoutNanos, idleTimeoutNanos, sslSocketFactory);
  }

  public RpcChannel open(String host, int port, String authority) {
    InetSocketAddress addr = null;
    try {
      List<InetAddress> list = resolver.lookup(host);
      // Only the first resolved address is used; a null or empty list, or an UnknownHostException,
      // leaves addr null.
      if (list != null && !list.isEmpty()) {
        addr = new InetSocketAddress(list.get(0), port);
      }
    } catch (UnknownHostException e) {
      // fall back to an unresolved address below
    }
    // A port outside 0 to 65535 makes either InetSocketAddress factory throw
    // IllegalArgumentException.
    if (addr == null) addr = InetSocketAddress.createUnresolved(host, port);
    // The cast requires the factory made in the constructor to return io.grpc.okhttp.f instances;
    // any other type throws ClassCastException.
    io.grpc.okhttp.f okHttpTransport =
        (io.grpc.okhttp.f) this.transport.newClientTransport(addr,
            new ClientTransportFactory.ClientTransportOptions().setAuthority(authority), null);
    okHttpTransport.a(this.listener);
    return new RpcChannel(okHttpTransport);
  }

  public static class Builder {

    /**
     * Defaults are TLS negotiation, no SSL socket factory, 10-second connect, read and write
     * timeouts, a 60-second idle timeout, HostResolver.DEFAULT and no listener.
     */
    private NegotiationType negotiationType = NegotiationType.TLS;
    private SSLSocketFactory sslSocketFactory;
    private long connectTimeoutNanos = TimeUnit.SECONDS.toNanos(10);
    private long readTimeoutNanos = TimeUnit.SECONDS.toNanos(10);
    private long writeTimeoutNanos = TimeUnit.SECONDS.toNanos(10);
    private long idleTimeoutNanos = TimeUnit.SECONDS.toNanos(60);
    private HostResolver resolver = HostResolver.DEFAULT;
    private RpcEventListener listener;

    public Builder setConnectTimeout(long timeout, TimeUnit unit) {
      // Stored in nanoseconds, so 5 SECONDS becomes 5,000,000,000; TimeUnit.toNanos saturates at
      // Long.MAX_VALUE instead of overflowing.
      this.connectTimeoutNanos = unit.toNanos(timeout);
      return this;
    }

    public Builder setResolver(HostResolver resolver) {
      this.resolver = resolver;
      return this;
    }

    public Builder setListener(RpcEventListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder setNegotiationType(NegotiationType negotiationType) {
      this.negotiationType = negotiationType;
      return this;
    }

    public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
      this.sslSocketFactory = sslSocketFactory;
      return this;
    }

    public RpcClient build() {
      return new RpcClient(this);
    }

    public Builder setReadTimeout(long timeout, TimeUnit unit) {
      this.readTimeoutNanos = unit.toNanos(timeout);
      return this;
    }

    public Builder setWriteTimeout(long timeout, TimeUnit unit) {
      this.writeTimeoutNanos = unit.toNanos(timeout);
      return this;
    }

    public Builder setIdleTimeout(long timeout, TimeUnit unit) {
      this.idleTimeoutNanos = unit.toNanos(timeout);
      return this;
    }
  }
}
