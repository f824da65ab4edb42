package com.iflytek.fanyi.rpc;

/**
 * rpc callback.
 */
public interface RpcEventListener {

  /**
   * 触发rpc设备的操作事件.
   *
   * @param category 模块分类
   * @param type 事件类型
   * @param duration 事件执行时间
   * @param obj 事件相关的对象
   */
  void onEvent(String category, String type, long duration, Object obj);
}
