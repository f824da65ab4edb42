package com.iflytek.fanyi.rpc;

/**
 * 客户端请求监听.
 */
public interface ClientCallListener {

  /** 请求对象准备就绪（可以发送数据了） */
  void onReady();

  /**
   * 请求流被关闭.
   */
  void onClosed();
}
