/*
 * Declares the SDK's operations: init with the app's IStatsDataInterface, a completion check, the
 * uid, recording of events and counted statistics, extra parameters, uploads and release. The two
 * onEvent methods take the same event with its arguments either as a string map or as a
 * JSONObject.
 */
package com.iflytek.statssdk.interfaces;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The service behind the Logger facade.
 */
public interface StatsService {

    void init(Context context, IStatsDataInterface dataInterface);

    boolean isInitCompleted();

    String getUid();

    void onActiveEvent(String eventName);

    void onEvent(String eventType, String controlCode, String eventName, Map<String, String> args);

    void onEvent(String eventType, String controlCode, String eventName, JSONObject args);

    void onEventList(String eventType, String controlCode, String jsonArray);

    void onStatsEvent(String eventId, int count);

    void setExtraParams(HashMap<String, String> extraParams);

    void upload(String eventType);

    void uploadImmediately(String eventType);

    void release();
}
