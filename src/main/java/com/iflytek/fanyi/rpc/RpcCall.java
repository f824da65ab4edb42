package com.iflytek.fanyi.rpc;

import com.iflytek.fanyi.rpc.stream.ExecutorClientStream;
import com.iflytek.fanyi.rpc.stream.ResponseStreamListener;

import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.internal.GrpcUtil;
import io.grpc.internal.ar;
import io.grpc.internal.j;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * rpc 请求对象.
 */
public class RpcCall<Req, Resp> {

  private ExecutorClientStream call;
  private MethodDescriptor<Req, Resp> method;

  public RpcCall(j transport, MethodDescriptor<Req, Resp> md, Executor executor) {
    this.call = new ExecutorClientStream(transport, executor);
    // Two messages are requested before start, so the first responses can arrive without a
    // separate request call.
    this.call.request(2);
    this.method = md;
  }

  public RpcCall<Req, Resp> request(int numMessages) {
    call.request(numMessages);
    return this;
  }

  public RpcCall<Req, Resp> start(ResponseObserver<Resp> observer,
      boolean cancelOnError) {
    // cancelOnError is handed to the listener together with this call and the observer.
    call.start(new ResponseStreamListener(this, observer, cancelOnError));
    return this;
  }

  public RpcCall<Req, Resp> sendMessage(Req message) {
    // Each message is written and the stream half-closed at once, so one call carries a single
    // request.
    call.writeMessage(this.method.a(message));
    call.halfClose();
    return this;
  }

  public Resp parseResponse(ar.a response) throws RpcStatusException {
    InputStream data = response.a();
    try {
      return this.method.a(data);
    } catch (Throwable error) {
      // Any Throwable from parsing, errors included, becomes status code -2 naming the method; the
      // finally step runs on both paths.
      RpcStatus status = RpcStatus.of(-2, " parse method " + this.method.b() + " response error.", error);
      throw new RpcStatusException(status);
    } finally {
      GrpcUtil.a(data);
    }
  }

  /**
   * Only flushes; the half-close itself is done by sendMessage.
   */
  public void halfClose() {
    this.call.flush();
  }

  public void setListener(ClientCallListener listener) {
    this.call.setCallback(listener);
  }

  public void cancel(Status status) {
    this.call.cancel(status);
  }
}
