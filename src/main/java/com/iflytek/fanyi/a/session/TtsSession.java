/*
 * Streaming text-to-speech session built on SessionBase. sendChunk sends requests, with the
 * configured base and params on the first one, and each reply is passed on as speech. The first
 * reply and the last reply set speech timing bits and mark the tts stage; the last one alone
 * completes the session, which reports the log, calls onComplete and releases. Failed replies and
 * RPC errors report the log once, through bit 8192, before the base class tears down.
 */
package com.iflytek.fanyi.a.session;

import com.iflytek.fanyi.protocol.ChannelProvider;
import com.iflytek.fanyi.api.path.ApiPaths;
import com.iflytek.fanyi.a.protocol.LanguageRequest;
import com.iflytek.fanyi.a.protocol.Response2;
import com.iflytek.fanyi.a.protocol.SpeechRequest;
import com.iflytek.fanyi.a.protocol.TranslateResult;
import com.iflytek.fanyi.a.report.ReportListener;
import com.iflytek.fanyi.a.report.model.TranslateLog;
import com.iflytek.fanyi.rpc.ClientCallListener;
import com.iflytek.fanyi.rpc.ResponseObserver;
import com.iflytek.fanyi.rpc.RpcCall;
import com.iflytek.fanyi.rpc.RpcChannel;
import com.iflytek.fanyi.rpc.RpcStatus;

public class TtsSession extends SessionBase {
    private LanguageRequest ttsConfig;
    /**
     * Taken from param.language on the first chunk and reported as the log's target.
     */
    private String voiceName;
    private TranslateLog logEntry;

    TtsSession(RpcChannel context, ReportListener reportListener, ChannelProvider channelFactory, SessionListener<TranslateResult> callback)
    {
        super(context,reportListener,channelFactory,callback);
    }

    /**
     * Same once-only report as the translate session, but with no source languages or result text.
     */
    private void reportLog(String retType,String retCode,String status,Integer clientCode,String clientStatus) {
        if (tryAddFlag(8192)) {
            logEntry.setSession(retType,retCode,status,clientCode,clientStatus, getSessionId())
                    .setSource(null, voiceName,null,null);
            reportListener.onTranslateLog(logEntry);
        }
    }

    public void setConfig( LanguageRequest config, String srcLang, String voice) {
        ttsConfig = config;
    }

    /**
     * No audio hook is called here; only the first chunk after setConfig gets the body.
     */
    public void sendChunk( SpeechRequest chunk) {
        if ( null != ttsConfig) {
            chunk.body = new SpeechRequest.SpeechRequestBody();
            chunk.body.base = ttsConfig.base;
            chunk.body.param = ttsConfig.param;

            voiceName = ttsConfig.param.language;

            ttsConfig = null;
        }
        send(chunk);
    }

    /**
     * Every reply counts as speech, whatever its type: the first sets bit 2048, and one with last
     * set sets bit 256, which alone makes isComplete true.
     */
    protected void onResult( TranslateResult reply) {
        if (tryAddFlag(2048)) {
            long time = System.currentTimeMillis();
            recordTime("speech_first", time);
            logEntry.markStart("tts");
        }
        if (reply.last&& tryAddFlag(256)) {
            long time = System.currentTimeMillis();
            recordTime("speech_last",time );
            logEntry.markEnd("tts");
        }

        SessionListener cb = callback;
        if (null != cb) {
            cb.onSpeech(reply);
        }
        // Each incomplete reply requests one more message; the final reply reports, completes and
        // releases instead.
        if (isComplete()) {
            reportLog(null,null,null,null,null);
            if (null != cb) {
                cb.onComplete();
            }
            release();
        } else {
            RpcCall<SpeechRequest, TranslateResult> ch = channel;
            if (null != ch) {
                ch.request(1);
            }
        }
    }

    @Override
    protected void onData(Response2 response) {
        onResult((TranslateResult) response);
    }

    /**
     * Logs under "tts" at the tts path and opens the language channel, setting the listener before
     * starting the call.
     */
    @Override
    protected void start() {
        logEntry = TranslateLog.create("tts").setConnection(context.getUserAgent(), context.getAuthority() + ApiPaths.ttsPath);
        RpcCall<SpeechRequest, TranslateResult> ch = channelFactory.openLanguageChannel();
        channel = ch;
        ch.setListener(new ClientCallListener() {
            @Override
            public void onReady() {
                if (tryAddFlag(32768)) {
                    long time = System.currentTimeMillis();
                    logEntry.markStart("up");
                    recordTime("up_start", time);
                }
            }

            @Override
            public void onClosed() {
                long time = System.currentTimeMillis();
                logEntry.markEnd("up");
                recordTime("up_end", time);
            }
        });
        ch.start(new ResponseObserver<TranslateResult>() {
            @Override
            public void onMessage(TranslateResult message) {
                // A failed reply's type, content and translation become retType, retCode and
                // status before onResponse releases the session.
                if (!ResultCodes.isSuccess(message.content)) {
                    reportLog(message.type, message.content, message.translation,null,null);
                }
                onResponse(message);
            }
            @Override
            public void onError(RpcStatus status) {
                reportLog(null,null, null,status.getCode(),status.getMessage());
                TtsSession.this.onError(status);
            }
        }, false);
    }

    @Override
    protected void onEnd() {
        sendDirect(new SpeechRequest().markClosed());
    }

    @Override
    protected boolean isComplete() {
        return hasFlag(256);
    }
}
