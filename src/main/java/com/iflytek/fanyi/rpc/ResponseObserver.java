package com.iflytek.fanyi.rpc;

/**
 * Response stream observer to receive response messages.
 *
 * @param <T> 接收请求类型
 */
public interface ResponseObserver<T> {

  /**
   * 当服务端有消息返回，则会调用该接口.
   *
   * @param message 服务端返回消息内容
   */
  void onMessage(T message);

  /**
   * 当请求关闭后，如果存在请求异常，则会通过该接口通知调用者.
   *
   * @param error {@link RpcStatus}
   */
  void onError(RpcStatus error);
}
