/*
 * Receiver for finished report records: a per-session translate log and a connection timing
 * record.
 */
package com.iflytek.fanyi.a.report;

import com.iflytek.fanyi.a.report.model.TimingInfo;
import com.iflytek.fanyi.a.report.model.TranslateLog;

public interface ReportListener {
    void onTranslateLog(TranslateLog translateLog);
    void onConnectionLog(TimingInfo timingInfo);
}
