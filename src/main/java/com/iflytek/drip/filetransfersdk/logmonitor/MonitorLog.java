/*
 * Collects string key-value pairs in a TreeMap, so getParams iterates them in key order, and holds
 * a MonitorListener that it only stores and returns.
 */
package com.iflytek.drip.filetransfersdk.logmonitor;

import java.util.Map;
import java.util.TreeMap;

public class MonitorLog {

    private Map<String, String> params;

    private MonitorListener listener;

    public MonitorLog() {
        params = new TreeMap<String, String>();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setListener(MonitorListener listener) {
        this.listener = listener;
    }

    public void put(String key, String value) {
        // A repeated key overwrites its earlier value, and getParams returns this same live map.
        params.put(key, value);
    }

    public MonitorListener getListener() {
        return listener;
    }


}
