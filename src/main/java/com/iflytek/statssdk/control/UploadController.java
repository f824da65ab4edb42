package com.iflytek.statssdk.control;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.util.Pair;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.device.NetworkUtils2;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.env.AppEnvironment2;
import com.iflytek.statssdk.interfaces.ILogUploadInterface;
import com.iflytek.statssdk.interfaces.StatsCallback;
import com.iflytek.statssdk.upload.BaseLogUploadImpl;
import com.iflytek.statssdk.upload.LogUploader;
import com.iflytek.statssdk.upload.UploadPlan;
import com.iflytek.statssdk.upload.UploadTimeHelper;
import com.iflytek.statssdk.upload.UpmdLogUploadImpl;
import com.iflytek.statssdk.util.date.DateFormatter;

import java.util.List;

/**
 * Sends one batch of logs at a time and keeps its upload plan until the end is reported. Each
 * kind of upload keeps its own minimum interval. Bytes sent on a mobile network are counted per
 * day against the app's data traffic setting.
 */
final class UploadController {

    private static final ILogUploadInterface LOG_UPLOADER = new BaseLogUploadImpl() {
        @Override
        protected boolean isRealtime() {
            return false;
        }
    };
    private static final ILogUploadInterface REAL_TIME_UPLOADER = new BaseLogUploadImpl() {
        @Override
        protected boolean isRealtime() {
            return true;
        }
    };
    private static final ILogUploadInterface MONITOR_UPLOADER = new UpmdLogUploadImpl();

    private final StatsCallback callback;
    private long uploadTime;
    private long txBytesAtStart;
    private UploadPlan plan;
    private long lastRealTimeUpload;
    private long lastMonitorUpload;
    private long lastManualUpload;

    UploadController(StatsCallback callback) {
        this.callback = callback;
    }

    /**
     * first: today's mobile uploads reached the budget of maxDataTraffic MB, so nothing more goes
     * out on mobile; second: they reached half of it, so only real-time logs go out.
     */
    static Pair<Boolean, Boolean> getDataTrafficLimits() {
        long used = mobileBytesToday();
        long budget = LogConfigController.getMaxDataTraffic() * 1024L * 1024L;
        return new Pair<Boolean, Boolean>(used >= budget, used >= budget / 2);
    }

    boolean isUploading() {
        if (plan != null && UploadTimeHelper.isTimeout(uploadTime, LogConfigController.getUploadTimeout())) {
            // the end was never reported
            plan = null;
        }
        return plan != null;
    }

    boolean canUploadRealTime() {
        return UploadTimeHelper.isTimeout(lastRealTimeUpload, LogConfigController.getLimitUploadInterval());
    }

    boolean canUploadMonitorLogs(int trigger) {
        return UploadTimeHelper.isTimeout(lastMonitorUpload, LogConfigController.getUploadInterval());
    }

    boolean canManualUpload() {
        return UploadTimeHelper.isTimeout(lastManualUpload, LogConfigController.getLimitUploadInterval());
    }

    void uploadLogs(int trigger, List<LogEntity> logs) {
        start(LOG_UPLOADER, trigger, logs);
    }

    /** A manual upload (trigger 6). */
    void uploadLogs(List<LogEntity> logs) {
        lastManualUpload = System.currentTimeMillis();
        start(LOG_UPLOADER, 6, logs);
    }

    void uploadRealTimeLogs(int trigger, List<LogEntity> logs) {
        lastRealTimeUpload = System.currentTimeMillis();
        start(REAL_TIME_UPLOADER, trigger, logs);
    }

    void uploadMonitorLogs(int trigger, List<LogEntity> logs) {
        lastMonitorUpload = System.currentTimeMillis();
        start(MONITOR_UPLOADER, trigger, logs);
    }

    /** The plan of the upload under way, applied to the storages when it succeeded. */
    UploadPlan getUploadPlan() {
        return plan;
    }

    void onUploadEnd(boolean success) {
        if (success && plan != null && plan.hasStats) {
            ControlSettings.setTime(ControlSettings.lastTimeKey("statlog"), System.currentTimeMillis());
        }
        Context context = AppEnvironment2.getInstance().getContext();
        long sent = TrafficStats.getUidTxBytes(Process.myUid()) - txBytesAtStart;
        if (context != null && NetworkUtils2.isMobileNetworkConnected(context) && sent > 0) {
            long total = mobileBytesToday() + sent;
            ControlSettings.putString("mobile_traffic_day", today());
            ControlSettings.setTime("mobile_traffic_bytes", total);
        }
        plan = null;
    }

    private void start(ILogUploadInterface uploader, int trigger, List<LogEntity> logs) {
        long txBytes = TrafficStats.getUidTxBytes(Process.myUid());
        UploadPlan sent = new LogUploader(uploader, callback).uploadLogs(trigger, logs);
        if (sent != null) {
            plan = sent;
            uploadTime = System.currentTimeMillis();
            txBytesAtStart = txBytes;
        }
    }

    private static long mobileBytesToday() {
        return today().equals(ControlSettings.getString("mobile_traffic_day", null))
                ? ControlSettings.getTime("mobile_traffic_bytes") : 0;
    }

    private static String today() {
        return DateFormatter.format("yyyyMMdd", System.currentTimeMillis());
    }
}
