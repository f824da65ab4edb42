/*
 * Singleton that obtains an access token over HTTP and keeps it fresh. authenticate runs on
 * RxJava's single scheduler. It asks the callback for a signature, then postToken sends the JSON
 * request to host + "/v1/token". applyResult then stores the token and schedules a
 * re-authentication at 80% of the lifetime. setCallBack and setHost must come first: without a
 * callback authenticate does nothing, and without a host the URL cannot be built. The shared state
 * is the token, the copy of the last successful request in authInfo, and the pending refreshTimer.
 */
package com.iflytek.fanyi.auth;

import com.google.gson.Gson;
import com.iflytek.fanyi.a.log.LogFacade;
import com.iflytek.fanyi.rpc.TlsConfig;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AuthClient {

    private Gson gson = new Gson();

    private AuthCallback callBack;
    private String host;
    /**
     * Copy of the last request that produced a valid token, reused by the refresh timer.
     */
    private AuthRequest authInfo;

    private OkHttpClient httpClient;
    /**
     * At most one live timer exists, because scheduleReAuth disposes the previous one before
     * starting another.
     */
    private Disposable refreshTimer;

    private String token;

    /**
     * The holder class is initialised on the first call, and the JVM guarantees that
     * initialisation happens only once.
     */
    public static AuthClient getInstance()
    {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        private static final AuthClient instance = new AuthClient();
    }

    private AuthClient(){

    }

    /**
     * Blocking call made on the scheduler thread. On a non-2xx status the body is closed and the
     * code and message are joined without a space, e.g. 404 and "Not Found" give "404Not Found".
     */
    private TokenResponse postToken(AuthRequest req, String sign) throws IOException {

        String reqBody = gson.toJson(req);
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, reqBody);

        HttpUrl url = HttpUrl.parse(host);
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization",sign)
                .post(body)
                .build();

        LogFacade.debug("DripSDK.Auth", "requestToken url=" + host +" body=" + reqBody);

        Response response = getHttpClient().newCall(request).execute();
        if(!response.isSuccessful()) {
            response.body().close();
            throw new IOException(response.code() + response.message());
        }


        // string() reads the whole body and closes it.
        String respBody = response.body().string();
        LogFacade.debug("DripSDK.Auth", "requestToken result length=" + respBody.length());
        TokenResponse resp = gson.fromJson(respBody, TokenResponse.class);
        return resp;
    }


    /**
     * With expSeconds 3600 the timer fires after 2880 seconds. A value of 1 truncates to 0, so no
     * new timer is set, although any old one is still disposed. On firing, it stamps authInfo with
     * the current time and re-runs authenticate.
     */
    private void scheduleReAuth(int expSeconds) {
        // re-authenticate after 80% of the token lifetime
        int exp = (int)(expSeconds * 0.8);

        if (refreshTimer != null && !refreshTimer.isDisposed()) {
            LogFacade.debug("DripSDK.Auth", "Cancel Last Timer");
            refreshTimer.dispose();
        }
        LogFacade.debug("DripSDK.Auth", "set Timer to reAuth exp=" + exp);
        if (exp > 0) {
            refreshTimer = Observable.timer(exp,
                    TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            LogFacade.debug("DripSDK.Auth", "ReAuth by Timer");
                            authenticate(authInfo.refreshTimestamp());
                        }
                    });
        }
    }

    /**
     * Success requires retcode "000000" and a positive expiry, e.g. expiresin "0" fails. The
     * callback is notified in every case, including a null response, which reports false.
     */
    private boolean applyResult(TokenResponse resp, AuthCallback cb) {
        boolean result = false;
        if (resp != null) {
            int exp = resp.getExpiresSeconds();
            result = resp.isSuccess() && exp > 0;
            if (result) {
                setToken(resp.accessToken);
                scheduleReAuth(exp);
            }
        }
        cb.onResult(result, resp);
        return result;
    }

    /**
     * Created lazily on first use with the TLS socket factory from TlsConfig, then reused for
     * every later request.
     */
    private OkHttpClient getHttpClient() {
        if (this.httpClient != null) {
            return httpClient;
        }
        this.httpClient =  new OkHttpClient();
        httpClient.setSslSocketFactory(TlsConfig.createSocketFactory());
        return httpClient;
    }

    public AuthClient setCallBack(AuthCallback callBack) {
        LogFacade.debug("DripSDK.Auth", "setCallBack callBack=" + callBack);
        this.callBack = callBack;
        return this;
    }

    public AuthClient setHost(String host) {
        LogFacade.debug("DripSDK.Auth", "setHost host=" + host);
        // The token path is appended here, e.g. "api" becomes "api/v1/token".
        this.host = host + "/v1/token";
        return this;
    }


    /**
     * Returns at once; the signing and the HTTP call run on the single scheduler thread, so
     * overlapping calls are processed one at a time. The callback is captured now, so a later
     * setCallBack does not affect a request already started.
     */
    public void authenticate(AuthRequest authReq) {
        final AuthClient client = this;
        final AuthCallback callBack = this.callBack;
        if (callBack == null) {
            return;
        }

        Observable.just(authReq)
        .subscribeOn(Schedulers.single())
        .map(new Function<AuthRequest,Map.Entry<AuthRequest,String>>(){
            @Override
            public Map.Entry<AuthRequest, String> apply(AuthRequest authRequest) throws Exception {
                // An IOException thrown by fetchSign ends the chain and is delivered to onError.
                String sign = callBack.fetchSign(authRequest);
                LogFacade.debug("DripSDK.Auth", "request ts="+authRequest.base.timestamp);
                return new AbstractMap.SimpleEntry<>(authRequest, sign);
            }
        })
        .map(new Function<Map.Entry<AuthRequest, String>, TokenResponse>() {
            @Override
            public TokenResponse apply(Map.Entry<AuthRequest, String> req) throws Exception {
                // A null signature becomes an IOException("NoSign") and goes to onError without
                // any HTTP call.
                if (req == null || req.getValue()==null) {
                    throw new IOException("NoSign");
                }
                TokenResponse resp = client.postToken(req.getKey(), req.getValue());
                return resp;
            }
        })
        .subscribe(new Observer<TokenResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TokenResponse resp) {
                if (applyResult(resp, callBack)) {
                    // Stored only after a successful result. The copy keeps appId, version and
                    // deviceId but not the timestamp.
                    authInfo = new AuthRequest(authReq);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Signing, network, status and parse failures all arrive here. The token and the
                // pending timer are left unchanged.
                LogFacade.debug("DripSDK.Auth", "requestToken onError=" + e.getMessage());
                callBack.onError(e);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    public String getToken() {
        return token;
    }

    /**
     * Also called by applyResult. The log records only whether a token is present, not the token
     * itself.
     */
    public void setToken(String token) {
        this.token = token;
        LogFacade.debug("DripSDK.Auth", "setToken hasToken=" + (this.token != null));
    }
}
