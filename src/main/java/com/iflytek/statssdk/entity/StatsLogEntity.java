package com.iflytek.statssdk.entity;

/**
 * A counted statistic (storage type 2): the app version and channel are kept as fields instead of
 * log data.
 */
public class StatsLogEntity extends LogEntity {

    public String version;
    public String channel;

    public StatsLogEntity(String eventType, String eventName, int count, String version, String channel) {
        super(eventType, eventName, count, null);
        this.version = version;
        this.channel = channel;
    }
}
