/*
 * Shared lifecycle of a streaming RPC session. send starts the call on first use through the
 * subclass's start, attaches the session id and token, and writes to the channel. onResponse
 * checks the result code, takes the session id from a "ctr" reply and passes the data to onData. A
 * synchronized int bitfield tracks state, and tryAddFlag makes each one-time step happen once
 * across threads. Failure and cancel end in release, which triggers the subclass's end message
 * once, drops the listener and cancels the call.
 */
package com.iflytek.fanyi.a.session;

import com.google.gson.Gson;
import com.iflytek.fanyi.protocol.ChannelProvider;
import com.iflytek.fanyi.a.protocol.Response2;
import com.iflytek.fanyi.a.protocol.SessionRequest;
import com.iflytek.fanyi.auth.AuthClient;
import com.iflytek.fanyi.a.log.LogFacade;
import com.iflytek.fanyi.a.report.ReportListener;
import com.iflytek.fanyi.rpc.RpcCall;
import com.iflytek.fanyi.rpc.RpcChannel;
import com.iflytek.fanyi.rpc.RpcStatus;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SessionBase<Req extends SessionRequest, Resp extends Response2>  {

    /**
     * Requests held back while cached is false; the list is created on first use and emptied by
     * release.
     */
    private List<Req> pendingRequests;
    /**
     * Milestone times in milliseconds keyed by tag, such as "init_start" or "up_start"; a repeated
     * tag keeps only the latest value.
     */
    private Map<String, Long> timestamps = new HashMap<>();
    private boolean cached=true;

    public String getSessionId() {
        return sessionId;
    }

    private volatile  String sessionId;
    /**
     * release sets this to null, so every use copies it to a local and null-checks the copy.
     */
    protected volatile SessionListener<Resp> callback;

    /**
     * Set by the subclass's start and cleared by release; readers copy it to a local first, so a
     * concurrent release cannot null it partway through a call.
     */
    protected volatile RpcCall<Req, Resp> channel;
    protected RpcChannel context;
    protected ReportListener reportListener;
    // state bits: 1 error, 2 canceled, 8 started, 16 end sent, 32 last request passed,
    // 64/128/256 last recognition/translation/speech result,
    // 512/1024/2048 first recognition/translation/speech result,
    // 8192 log reported, 32768 upload started
    private int flags;
    protected ChannelProvider channelFactory;

    public SessionBase(RpcChannel context, ReportListener reportListener, ChannelProvider channelFactory, SessionListener<Resp> callback) {
        this.context = context;
        this.reportListener = reportListener;
        this.callback = callback;
        this.channelFactory=channelFactory;
    }

    protected synchronized void addFlag(int flag) {
        flags |= flag;
    }

    /**
     * Requests are dropped once the session has failed or been cancelled. At most one request
     * marked last is accepted: bit 32 is checked and set under one lock, and every later request
     * returns early.
     */
    protected void send(Req req) {
        if (isFinished()) return;
        recordTime("init_start", System.currentTimeMillis());
        synchronized (this) {
            if (hasFlag(32)) return;
            if (req.isLast()) addFlag(32);
        }
        synchronized (this) {
            if (!cached) {
                if (null == pendingRequests) {
                    pendingRequests = new ArrayList<Req>();
                }
                if (LogFacade.isEnabled()) {
                    LogFacade.info("DripSDK", "cache : " + new Gson().toJson(req));
                }
                pendingRequests.add(req);
                return;
            }
        }

        // Only the first request to reach this point opens the call. The session id attached below
        // is null until a "ctr" response or setSessionId supplies one.
        ensureStarted();
        req.setSessionId(sessionId);
        req.setToken(AuthClient.getInstance().getToken());
        RpcCall<Req, Resp> ch = channel;
        if (null != ch) {
            if (LogFacade.isEnabled()) {
                LogFacade.info("DripSDK", "SendData : " + new Gson().toJson(req));
            }
            ch.sendMessage(req);
        }
    }

    /**
     * A response that arrives after failure or cancel only triggers endSession. A non-success code
     * reports onFail with code (-100) - 1, i.e. -101, then tears down through onFailure, so only
     * successful responses reach onData.
     */
    protected void onResponse(Resp response) {
        if (LogFacade.isEnabled()) {
            LogFacade.info("DripSDK", new Gson().toJson(response));
        }
        if (isFinished()) {
            endSession();
            return;
        }
        if (!ResultCodes.isSuccess(response.getContent())) {
            SessionListener<Resp> cb = callback;
            if (null != cb) {
                cb.onFail((-100) - 1, new RuntimeException(response.getContent()));
            }
            onFailure();
            return;
        }
        if ("ctr".equals(response.getType())) {
            LogFacade.debug("DripSDK", "setSessionId=" + response.getSessionId());
            setSessionId(response.getSessionId());
        }
        onData(response);
    }
    protected void onError(RpcStatus status) {
        SessionListener<Resp> listener = callback;
        if (null != listener) {
            listener.onFail(status.getCode(), status.toException());
        }
        onFailure();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    protected synchronized void recordTime(String tag, long time) {
        timestamps.put(tag, time);
    }


    protected void ensureStarted() {
        if (!tryAddFlag(8)) return;
        start();
    }

    /**
     * Unlike send, this skips the finished, last-request and queue checks. onEnd can therefore
     * still write its close message after bit 32 is set, or during release while the channel is
     * still open.
     */
    protected void sendDirect(Req req) {
        req.setSessionId(sessionId);
        req.setToken(AuthClient.getInstance().getToken());
        RpcCall<Req, Resp> ch = channel;
        if (null != ch) {
            if (LogFacade.isEnabled()) {
                LogFacade.info("DripSDK", "SendData : " + new Gson().toJson(req));
            }
            ch.sendMessage(req);
        }
    }

    protected abstract void onData(Resp response);

    protected synchronized boolean hasFlag(int flag) {
        return 0 < (flag & flags);
    }

    protected abstract void start();

    /**
     * Atomic test-and-set: it returns false if any bit of flag is already set; e.g. two threads
     * racing on 8192 get true once and false once.
     */
    protected synchronized boolean tryAddFlag(int flag) {
        if (0 < (flags & flag)) return false;
        flags |= flag;
        return true;
    }

    /**
     * Nothing happens until a session id is known; after that, bit 16 lets onEnd run only once,
     * whether reached from a late response or from release.
     */
    protected void endSession() {
        if (Strings.isNullOrEmpty(sessionId)) return;
        if (hasFlag(65536)) return;
        if (tryAddFlag(16)) {
            LogFacade.info("DripSDK", "endSession | id = " + sessionId);
            onEnd();
        }
    }

    protected abstract void onEnd();

    protected void onFailure() {
        addFlag(1);
        LogFacade.info("DripSDK", "error");
        release();
    }

    public void cancel() {
        addFlag(2);
        LogFacade.info("DripSDK", "cancel");
        release();
    }

    protected synchronized boolean isFinished() {
        return 0 < (flags & 2) || 0 < (flags & 1);
    }

    /**
     * endSession runs first, while channel is still set, so the end message can go out; only then
     * is the call half-closed, cancelled with CANCELLED and any queued requests discarded.
     */
    protected void release() {
        endSession();
        callback = null;

        RpcCall<Req, Resp> ch = channel;
        channel = null;
        if (null != ch) {
            ch.halfClose();
            ch.cancel(Status.CANCELLED);
        }

        synchronized (this) {
            if (null != pendingRequests) {
                pendingRequests.clear();
                pendingRequests=null;
            }
        }
    }

    protected abstract boolean isComplete();
}
