/*
 * Forwards the public stats API to a LogHandler by packing each call's arguments into a Bundle and
 * posting a message. The handler is created on the first init and shared by every later call until
 * release clears it. Every send goes through send, which drops the message while no handler
 * exists. The uid query reads UidManager directly instead of posting a message.
 */
package com.iflytek.statssdk.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.iflytek.statssdk.interfaces.IStatsDataInterface;
import com.iflytek.statssdk.interfaces.StatsService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The service behind Logger: each call becomes a message to the SDK's LogHandler, whose thread
 * does the work. Calls before init are dropped.
 */
public final class StatsServiceImpl implements StatsService {

    /**
     * Null before init and after release; send checks it so calls in those periods are dropped.
     */
    private LogHandler handler;

    @Override
    public void init(Context context, IStatsDataInterface dataInterface) {
        // Repeated init keeps the existing handler and its message queue.
        if (handler == null) {
            handler = new LogHandler(context.getApplicationContext());
        }
        // Set on every init, so a later init replaces the data interface.
        handler.setStatsDataInterface(dataInterface);
        // Posted on every init call, not just the first.
        handler.sendEmptyMessage(LogHandler.MSG_INIT);
    }

    @Override
    public boolean isInitCompleted() {
        // A created handler alone is not enough; its own initialization must have finished.
        return handler != null && handler.isInitialized();
    }

    @Override
    public String getUid() {
        // Read without going through the handler, so it can be null until the anonymous login has
        // stored a uid.
        return UidManager.getInstance().getUid();
    }

    @Override
    public void onActiveEvent(String eventName) {
        Bundle data = new Bundle();
        data.putString("eventName", eventName);
        send(LogHandler.MSG_ACTIVE_EVENT, data);
    }

    @Override
    public void onEvent(String eventType, String controlCode, String eventName, Map<String, String> args) {
        // A null map adds no parameters key; otherwise the map is sent as one JSON object string.
        collect(eventType, controlCode, eventName, "parameters", args == null ? null : new JSONObject(args).toString());
    }

    @Override
    public void onEvent(String eventType, String controlCode, String eventName, JSONObject args) {
        collect(eventType, controlCode, eventName, "parameters", args == null ? null : args.toString());
    }

    /** Each element of the JSON array becomes a log of its own. */
    @Override
    public void onEventList(String eventType, String controlCode, String jsonArray) {
        // No event name is set, and the raw array string goes under jsonArrayLog.
        collect(eventType, controlCode, null, "jsonArrayLog", jsonArray);
    }

    /** A counted statistic: count is added to today's count of the event. */
    @Override
    public void onStatsEvent(String eventId, int count) {
        // Statistics use "statlog" as both event type and control code, with the event id as event
        // name.
        Bundle data = collectData("statlog", "statlog", eventId);
        // Stored as an int alongside the name keys, unlike the string values of other logs.
        data.putInt("eventCount", count);
        send(LogHandler.MSG_COLLECT, data);
    }

    @Override
    public void setExtraParams(HashMap<String, String> extraParams) {
        Bundle data = new Bundle();
        // Every entry becomes a string in the Bundle, so the handler sees the same keys and
        // values.
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        send(LogHandler.MSG_SET_EXTRA_PARAMS, data);
    }

    @Override
    public void upload(String eventType) {
        Bundle data = new Bundle();
        data.putString("eventType", eventType);
        send(LogHandler.MSG_MANUAL_UPLOAD, data);
    }

    @Override
    public void uploadImmediately(String eventType) {
        Bundle data = new Bundle();
        data.putString("eventType", eventType);
        send(LogHandler.MSG_MANUAL_IMMEDIATELY_UPLOAD, data);
    }

    /** Stops the SDK's thread; a later init starts a new one. */
    @Override
    public void release() {
        if (handler != null) {
            // quitSafely lets messages already due be handled before the thread stops.
            handler.getLooper().quitSafely();
            // Cleared so send drops later calls and init builds a fresh handler.
            handler = null;
        }
    }

    private void collect(String eventType, String controlCode, String eventName, String key, String value) {
        Bundle data = collectData(eventType, controlCode, eventName);
        // A null value leaves the key out, so the handler can tell "no parameters" from an empty
        // string.
        if (value != null) {
            data.putString(key, value);
        }
        send(LogHandler.MSG_COLLECT, data);
    }

    private static Bundle collectData(String eventType, String controlCode, String eventName) {
        Bundle data = new Bundle();
        data.putString("eventType", eventType);
        data.putString("controlCode", controlCode);
        // An absent event name leaves the key out of the Bundle.
        if (eventName != null) {
            data.putString("eventName", eventName);
        }
        return data;
    }

    private void send(int what, Bundle data) {
        // Before init or after release the message is dropped without error.
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
