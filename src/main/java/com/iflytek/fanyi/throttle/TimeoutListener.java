package com.iflytek.fanyi.throttle;

/**
 * TimeoutMonitor calls these outside its lock, passing its timeoutType as type.
 */
public interface TimeoutListener {

    /**
     * 发送超时
     * @param type 超时类型
     * @param duration 检测出超时的总时长
     */
    void onSendTimeout(int type, int duration);

    /**
     * 接收超时
     * @param type 超时类型
     * @param duration 检测出超时的总时长
     */
    void onReceiveTimeout(int type, int duration);
}
