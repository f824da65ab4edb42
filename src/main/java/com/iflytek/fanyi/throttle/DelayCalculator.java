package com.iflytek.fanyi.throttle;

/**
 * Both delays are milliseconds added to millisecond timestamps in TimeoutMonitor.
 */
public interface DelayCalculator {

    /**
     * 获取音频发送的延迟时间
     * @param chunk 音频数据
     * @return 发送延迟时间
     */
    int computeSendDelay(byte[] chunk);

    /**
     * 获取接收到音频发送的延迟时间
     * @param chunk 接收到的音频数据
     * @return 接收延迟时间
     */
    int computeReceiveDelay(byte[] chunk);
}
