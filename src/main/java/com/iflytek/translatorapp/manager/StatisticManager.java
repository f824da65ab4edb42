package com.iflytek.translatorapp.manager;

import android.content.Context;

import com.iflytek.statssdk.Logger;
import com.iflytek.statssdk.interfaces.ILogConfiguration;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;

import java.util.HashMap;

/**
 * The app's statistics, on the in-tree stats SDK (facade {@link Logger}). Screen events are
 * operation logs ("oplog") named by their event id, with an optional parameter; performance logs
 * go under their own log name. The stats app id comes from the manifest's IFLY_STATS_APP_ID
 * meta-data, the channel from init.
 */
public final class StatisticManager {

    private static final String OPLOG = "oplog";

    public static void init(Context context, final String channelId) {
        Logger.init(context, new IStatsDataInterface() {
            @Override
            public void initConfig(Context context, ILogConfiguration configuration) {
                configuration.setChannelId(channelId);
            }

            @Override
            public boolean isActiveLogRealTime() {
                return true;
            }
        });
    }

    /** True until the SDK has finished its start on its own thread. */
    public static boolean isNotInited() {
        return !Logger.isLoggerInitCompleted();
    }

    public static void reportActive() {
        Logger.onActiveEvent();
    }

    public static void reportEvent(String eventId) {
        Logger.onEvent(OPLOG, eventId, null);
    }

    public static void reportEventWithParam(String eventId, String key, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        Logger.onEvent(OPLOG, eventId, params);
    }

    public static void reportPerformEvent(String logName, String eventName, HashMap<String, String> params) {
        Logger.onEvent(logName, eventName, params);
    }

    public static void onEvent(String eventId) {
        reportEvent(eventId);
    }

    public static void onEvent(String eventId, String key, String value) {
        reportEventWithParam(eventId, key, value);
    }
}
