package com.iflytek.statssdk.control;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.env.AppEnvironment2;
import com.iflytek.statssdk.env.RequestHelper;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;
import com.iflytek.statssdk.interfaces.StatsCallback;
import com.iflytek.statssdk.upload.OnRequestEndListener;
import com.iflytek.statssdk.upload.UploadResult;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;

/**
 * The uid the log server gives this device by anonymous login (command 1017). It is kept in
 * ControlSettings; until there is one, each check queues a login on the SDK's handler, and a
 * failed login is retried with the retry policy.
 */
public final class UidManager {

    private static final String TAG = "UidManager";

    private static UidManager instance;

    private Handler handler;
    private StatsCallback callback;
    private String uid;
    private boolean requesting;
    private int retries;

    public static synchronized UidManager getInstance() {
        if (instance == null) {
            instance = new UidManager();
        }
        return instance;
    }

    public void init(Context context, Handler handler, StatsCallback callback, IStatsDataInterface dataInterface) {
        this.handler = handler;
        this.callback = callback;
        uid = ControlSettings.getString("uid", null);
    }

    public String getUid() {
        return uid;
    }

    /** Whether the uid is known. When it is not, an anonymous login is queued. */
    public boolean hasUid() {
        if (!StringUtils.isEmpty(uid)) {
            return true;
        }
        if (handler != null && !requesting && !handler.hasMessages(LogHandler.MSG_CHECK_ANON_LOGIN)) {
            handler.sendEmptyMessage(LogHandler.MSG_CHECK_ANON_LOGIN);
        }
        return false;
    }

    /**
     * Logs in unless the uid is known or a login is under way.
     *
     * @param check true for a new check, false for a retry, which counts against the retry limit
     */
    public void checkAnonLogin(boolean check) {
        if (!StringUtils.isEmpty(uid) || requesting) {
            return;
        }
        if (check) {
            retries = 0;
        }
        Logger2.debug(TAG, "checkAnonLogin(), check is " + check);
        requesting = new RequestHelper(new OnRequestEndListener() {
            @Override
            public void onResponse(UploadResult result, InterfaceMonitorLog monitorLog) {
                boolean success = result != null && result.isSuccess();
                callback.onActiveEnd(success ? (AnonLogin.UserInfo) result.getData() : null);
                callback.onMonitorLog(monitorLog);
            }
        }).sendAnonLogin();
    }

    public void onAnonLoginResult(AnonLogin.UserInfo info) {
        requesting = false;
        if (info != null && !StringUtils.isEmpty(info.uid)) {
            Logger2.info(TAG, "onAnonLoginResult(), uid is " + info.uid);
            uid = info.uid;
            retries = 0;
            ControlSettings.putString("uid", uid);
            AppEnvironment2.getInstance().setPhoneNo(info.caller);
            // the active upload waits for the uid
            handler.sendEmptyMessage(LogHandler.MSG_CHECK_UPLOAD_ACTIVE);
        } else if (retries < retryCount()) {
            retries++;
            handler.sendEmptyMessageDelayed(LogHandler.MSG_CHECK_ANON_LOGIN_INTIME, retryDelay());
        }
    }

    /** Retries allowed by the app's retry policy, else by the SDK's setting. */
    static int retryCount() {
        Pair<Long, Integer> policy = LogConfigController.getRetryPolicy();
        return policy != null ? policy.second : LogConfigController.getRetryCount();
    }

    static long retryDelay() {
        Pair<Long, Integer> policy = LogConfigController.getRetryPolicy();
        return policy != null ? policy.first : LogConfigController.getShortUploadInterval();
    }
}
