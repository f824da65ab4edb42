/*
 * Holds one transport created by RpcClient.open and turns each newCall into an RpcCall, passing
 * the stream obtained from that transport along with the method descriptor and executor. The
 * remaining methods pass authority, transport listener and user agent calls straight to the same
 * transport.
 */
package com.iflytek.fanyi.rpc;

import io.grpc.CallOptions;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.internal.ManagedClientTransport;

import java.util.concurrent.Executor;

public class RpcChannel {

  private io.grpc.okhttp.f transport;

  RpcChannel(io.grpc.okhttp.f transport) {
    this.transport = transport;
  }

  public <Req, Resp> RpcCall<Req, Resp> newCall(MethodDescriptor<Req, Resp> md,
      Metadata headers,
      CallOptions callOptions,
      Executor executor) {
    io.grpc.okhttp.e stream = this.transport.a(md, headers, callOptions);
    return new RpcCall<Req, Resp>(stream, md, executor);
  }

  public String getAuthority() {
    return this.transport.b();
  }

  public void setTransportListener(ManagedClientTransport.Listener listener) {
    this.transport.a(listener);
  }

  public void setUserAgent(String userAgent) {
    transport.a(userAgent);
  }

  public String getUserAgent() {
    return transport.a();
  }
}
