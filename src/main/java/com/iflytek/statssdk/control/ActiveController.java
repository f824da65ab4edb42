/*
 * Decides when to send the active report and records its outcome. A check first skips when an
 * upload is under way, when a report already succeeded today with the same version and channel, or
 * when there is no network. The request's end goes to StatsCallback, and handleUploadActiveEnd
 * then clears the in-flight flag. On success it stores the day, version, channel, server time and
 * log options. On failure it posts a delayed retry message, up to the retry limit.
 */
package com.iflytek.statssdk.control;

import android.content.Context;
import android.os.Handler;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.device.NetworkUtils2;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.env.AppEnvironment2;
import com.iflytek.statssdk.env.RequestHelper;
import com.iflytek.statssdk.interfaces.StatsCallback;
import com.iflytek.statssdk.upload.OnRequestEndListener;
import com.iflytek.statssdk.upload.UploadResult;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.util.date.DateFormatter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the app as active (command 1018) once a day, and again when its version or channel
 * changes. The answer carries the server time, sent back with the next report, and the log
 * configuration, which replaces the stored one.
 */
final class ActiveController {

    private static final String TAG = "ActiveController";

    private final Context context;
    private final Handler handler;
    private final StatsCallback callback;
    /**
     * True from a started request until handleUploadActiveEnd; while set, every check returns at
     * once, so only one report is in flight.
     */
    private boolean uploading;
    /**
     * Failures retried since the last new check; only a check with check true or a success resets
     * it.
     */
    private int retries;
    /**
     * Kept across reports: once set by onActiveEvent, later reports go on using that name.
     */
    private String eventName = "active";

    ActiveController(Context context, Handler handler, StatsCallback callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        // At startup a changed version or channel is sent as its own message, so the first check
        // can be told apart from the daily one.
        handler.sendEmptyMessage(versionOrChannelChanged()
                ? LogHandler.MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED : LogHandler.MSG_CHECK_UPLOAD_ACTIVE);
    }

    void onActiveEvent(String eventName) {
        if (!StringUtils.isEmpty(eventName)) {
            this.eventName = eventName;
        }
        // Saved so buildData reports when the event happened, not when the upload ran.
        ControlSettings.setTime("active_event_time", System.currentTimeMillis());
        checkUploadActive("onActiveEvent", true);
    }

    /**
     * @param check true for a new check, false for a retry, which counts against the retry limit
     */
    void checkUploadActive(String reason, boolean check) {
        Logger2.debug(TAG, "checkUploadActive(), from " + reason);
        // An ongoing upload absorbs the check without resetting retries.
        if (uploading) {
            return;
        }
        // A new check gives the retry policy a fresh count; a retry keeps the count it has.
        if (check) {
            retries = 0;
        }
        String today = DateFormatter.format("yyyyMMdd", System.currentTimeMillis());
        String lastDay = DateFormatter.format("yyyyMMdd", ControlSettings.getTime("active_upload_time"));
        // active_upload_time is 0 until a report succeeds, so the first report is not skipped by
        // this test.
        if (today.equals(lastDay) && !versionOrChannelChanged()) {
            return;
        }
        // Being offline ends the check without posting a retry; the next check tries again.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            return;
        }
        // uploading takes whether the request was sent, so a request that never starts leaves
        // checks free to try again.
        uploading = new RequestHelper(new OnRequestEndListener() {
            @Override
            public void onResponse(UploadResult result, InterfaceMonitorLog monitorLog) {
                // A null result becomes a failed UploadResult so the end handling always runs and
                // can retry.
                callback.onUploadActiveEnd(result != null ? result : new UploadResult(false, null, null));
                callback.onMonitorLog(monitorLog);
            }
        }).uploadActiveLog(buildData(), ControlSettings.getString("active_server_time", ""));
    }

    void handleUploadActiveEnd(UploadResult result) {
        // Cleared before anything else so a retry or new check can start even if storing fails.
        uploading = false;
        if (result != null && result.isSuccess()) {
            retries = 0;
            AppEnvironment2 env = AppEnvironment2.getInstance();
            ControlSettings.setTime("active_upload_time", System.currentTimeMillis());
            ControlSettings.putString("active_version", env.getAppVersion());
            ControlSettings.putString("active_channel", env.getChannel());
            if (!StringUtils.isEmpty(result.getMessage())) {
                // An empty message leaves the last known server time in place, so the next report
                // still sends it.
                ControlSettings.putString("active_server_time", result.getMessage());
            }
            // The instanceof test also passes over null data, keeping the stored log configuration
            // unchanged.
            if (result.getData() instanceof ActiveProtos.ParamConf[]) {
                LogConfigController.updateLogOptions2(Arrays.asList((ActiveProtos.ParamConf[]) result.getData()), true);
            }
        } else if (retries < UidManager.retryCount()) {
            // With a retry count of 2, the first two failures each post a delayed retry and a
            // third failure posts none.
            retries++;
            handler.sendEmptyMessageDelayed(LogHandler.MSG_CHECK_UPLOAD_ACTIVE_RETRY, UidManager.retryDelay());
        }
    }

    private static boolean versionOrChannelChanged() {
        AppEnvironment2 env = AppEnvironment2.getInstance();
        // A value never stored reads as null, which differs from any non-null version, so a first
        // run counts as changed.
        return !StringUtils.equals(env.getAppVersion(), ControlSettings.getString("active_version", null))
                || !StringUtils.equals(env.getChannel(), ControlSettings.getString("active_channel", null));
    }

    private String buildData() {
        AppEnvironment2 env = AppEnvironment2.getInstance();
        JSONObject data = new JSONObject();
        try {
            data.put("event", eventName);
            long time = ControlSettings.getTime("active_event_time");
            // When no active event has been recorded (time 0) the current time is used.
            data.put("time", DateFormatter.format("yyyy-MM-dd HH:mm:ss", time != 0 ? time : System.currentTimeMillis()));
            data.put("version", env.getAppVersion());
            data.put("df", env.getChannel());
            data.put("origindf", env.getOriginChannel());
        } catch (JSONException e) {
            // the keys are fixed strings
        }
        return data.toString();
    }
}
