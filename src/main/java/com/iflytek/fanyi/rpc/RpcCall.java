/*
 * Client-side wrapper that pairs a gRPC method descriptor with a stream run through an executor.
 * Callers start it with a ResponseObserver, then send messages, each serialized by the descriptor
 * and flushed at once, and end with halfClose or cancel. Incoming message producers are turned
 * back into response objects by parseResponse.
 */
package com.iflytek.fanyi.rpc;

import com.iflytek.fanyi.rpc.stream.ExecutorClientStream;
import com.iflytek.fanyi.rpc.stream.ResponseStreamListener;

import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.internal.ClientStream;
import io.grpc.internal.GrpcUtil;
import io.grpc.internal.StreamListener;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * rpc 请求对象.
 */
public class RpcCall<Req, Resp> {

  private ExecutorClientStream call;
  private MethodDescriptor<Req, Resp> method;

  public RpcCall(ClientStream stream, MethodDescriptor<Req, Resp> md, Executor executor) {
    this.call = new ExecutorClientStream(stream, executor);
    // Two messages are requested on the wrapped stream as soon as it is built, before start
    // attaches any listener.
    this.call.request(2);
    this.method = md;
  }

  public RpcCall<Req, Resp> request(int numMessages) {
    call.request(numMessages);
    return this;
  }

  public RpcCall<Req, Resp> start(ResponseObserver<Resp> observer,
      boolean cancelOnError) {
    call.start(new ResponseStreamListener(this, observer, cancelOnError));
    return this;
  }

  public RpcCall<Req, Resp> sendMessage(Req message) {
    // Each message is written and flushed at once; the stream stays open for the next one.
    call.writeMessage(this.method.streamRequest(message));
    call.flush();
    return this;
  }

  public Resp parseResponse(StreamListener.MessageProducer response) throws RpcStatusException {
    InputStream data = response.next();
    // Any parse failure, Errors included, becomes an RpcStatusException with code -2 that names
    // the full method; the finally block closes the input stream on both paths.
    try {
      return this.method.parseResponse(data);
    } catch (Throwable error) {
      RpcStatus status = RpcStatus.of(-2, " parse method " + this.method.getFullMethodName() + " response error.", error);
      throw new RpcStatusException(status);
    } finally {
      GrpcUtil.closeQuietly(data);
    }
  }

  /**
   * Ends the request stream.
   */
  public void halfClose() {
    this.call.halfClose();
  }

  public void setListener(ClientCallListener listener) {
    this.call.setCallback(listener);
  }

  public void cancel(Status status) {
    this.call.cancel(status);
  }
}
