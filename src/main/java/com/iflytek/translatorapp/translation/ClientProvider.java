/*
 * Hands out one lazily created TranslateClient that every caller shares, and builds a new
 * TimeoutMonitor on each request with fixed 5000 ms write, read and connect timeouts.
 */
package com.iflytek.translatorapp.translation;

import com.iflytek.fanyi.a.session.TranslateClient;
import com.iflytek.fanyi.throttle.TimeoutListener;
import com.iflytek.fanyi.throttle.TimeoutMonitor;
import com.iflytek.fanyi.speex.SpeexFrameSizer;
import com.iflytek.translatorapp.config.HostSetting;
import com.iflytek.translatorapp.logging.StatisticLogCollector;

public class ClientProvider {
    private static TranslateClient client;

    /**
     * The method is synchronized on the class, so concurrent first calls create only one client,
     * and later calls return that same instance; the client is built once with thirdPool from
     * ThreadPools and a new StatisticLogCollector.
     */
    public synchronized static TranslateClient getClient() {
        if (client == null)
            client = new TranslateClient(HostSetting.grpcHost("speech-gateway.example"), HostSetting.grpcPort(443), ThreadPools.thirdPool, new StatisticLogCollector());
        return client;
    }

    /**
     * Unlike getClient, this returns a new monitor on every call and caches nothing; the listener
     * goes to the builder as given.
     */
    public synchronized static TimeoutMonitor createClient(TimeoutListener listener) {
        return new TimeoutMonitor.Builder()
                .setDelayCalculator(SpeexFrameSizer.INSTANCE)
                .setWriteTimeoutMs(5000)
                .setReadTimeoutMs(5000)
                .setConnectTimeoutMs(5000)
                .setTimeoutListener(listener)
                .build();
    }
}
