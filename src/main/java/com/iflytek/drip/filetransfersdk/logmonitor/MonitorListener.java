package com.iflytek.drip.filetransfersdk.logmonitor;

import java.util.Map;

/**
 * Receives the measurements of each HTTP request (times, sizes, response code), see MonitorLog.
 */
public interface MonitorListener {

    void onMonitorLog(Map<String, String> logMap);
}
