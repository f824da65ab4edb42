package com.iflytek.translatorapp.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.fanyi.auth.AuthCallback;
import com.iflytek.fanyi.auth.AuthClient;
import com.iflytek.fanyi.auth.AuthRequest;
import com.iflytek.fanyi.auth.TokenResponse;
import com.iflytek.fanyi.rpc.TlsConfig;
import com.iflytek.translatorapp.config.HostSetting;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.util.DeviceParams;

/**
 * Gets the translation service's token. The token request is signed by the gateway
 * (trans/encrypt, through TransRequestManager) and posted by AuthClient to the token host's
 * /v1/token; AuthClient keeps the token, puts it in every translation request and fetches a new
 * one at 80% of its lifetime. performAuth fetches one at once, e.g. after the service has
 * refused the token.
 */
public class AuthSignManager {
    private static final String TAG = "AuthSignManager";
    /** The token service sits behind the same pinned TLS host as the translation gateway. */
    private static final String TOKEN_HOST = "https://" + TlsConfig.HOST;

    private static volatile AuthSignManager instance;
    private final Gson gson = new Gson();
    private boolean authenticating;

    private AuthSignManager() {
        AuthClient.getInstance().setHost(HostSetting.url(TOKEN_HOST)).setCallBack(new AuthCallback() {
            @Override
            public void onResult(boolean success, TokenResponse resp) {
                Log.d(TAG, "token " + (success ? "received" : "refused: " + (resp == null ? null : resp.retcode)));
                finished();
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "token request failed", e);
                finished();
            }

            @Override
            public String fetchSign(AuthRequest request) {
                // the gateway signs the body exactly as AuthClient posts it, with its timestamp
                return TransRequestManager.getInstance().getAuthSign(gson.toJson(request), request.base.timestamp);
            }
        });
    }

    public static AuthSignManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthSignManager.class) {
                if (instance == null) {
                    instance = new AuthSignManager();
                }
            }
        }
        return instance;
    }

    /** Fetches a token unless one is held or on its way. */
    public void startAuthIfNeeded() {
        if (AuthClient.getInstance().getToken() == null) {
            performAuth();
        }
    }

    /** Fetches a new token unless a request is on its way. */
    public void performAuth() {
        synchronized (this) {
            if (authenticating) {
                return;
            }
            authenticating = true;
        }
        AuthClient.getInstance().authenticate(
                new AuthRequest("YOUR_APP_ID", DeviceParams.getAppVersion(), DeviceParams.getDeviceId2()));
    }

    private synchronized void finished() {
        authenticating = false;
    }
}
