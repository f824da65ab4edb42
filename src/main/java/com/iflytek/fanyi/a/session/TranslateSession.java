/*
 * Streaming voice-translation session. Audio chunks go up through sendChunk, with the configured
 * base and params on the first one, and iat, its and tts replies come back as recognition,
 * translation and speech. Each reply type marks its first and last arrival in the timing map and
 * in the TranslateLog. Once the last reply of all three types has arrived, the log is reported,
 * the listener gets onComplete and the session releases. A failed reply or RPC error reports the
 * log instead; bit 8192 allows only one report.
 */
package com.iflytek.fanyi.a.session;

import com.iflytek.fanyi.protocol.ChannelProvider;
import com.iflytek.fanyi.api.path.ApiPaths;
import com.iflytek.fanyi.a.protocol.Response2;
import com.iflytek.fanyi.a.protocol.StreamRequest;
import com.iflytek.fanyi.a.protocol.TextTranslateRequest;
import com.iflytek.fanyi.a.protocol.TranslateReply;
import com.iflytek.fanyi.a.report.ReportListener;
import com.iflytek.fanyi.a.report.model.TranslateLog;
import com.iflytek.fanyi.rpc.ClientCallListener;
import com.iflytek.fanyi.rpc.ResponseObserver;
import com.iflytek.fanyi.rpc.RpcCall;
import com.iflytek.fanyi.rpc.RpcChannel;
import com.iflytek.fanyi.rpc.RpcStatus;

public class TranslateSession extends SessionBase {

    /**
     * Set from the config on the first chunk and used only when the log is reported.
     */
    private String[] sources;
    private String target;
    private TextTranslateRequest config;
    /**
     * All iat result texts joined in arrival order, written into the recognition stage on report.
     */
    private StringBuilder recogBuffer=new StringBuilder();
    private StringBuilder transBuffer=new StringBuilder();
    private SessionCallback sessionCallback;
    private TranslateLog logEntry;

    TranslateSession(RpcChannel context, ReportListener reportListener, ChannelProvider channelFactory, SessionListener<TranslateReply> callback, SessionCallback sessionCallback)
    {
        super(context,reportListener,channelFactory,callback);
        this.sessionCallback=sessionCallback;
    }

    /**
     * Times one reply type: the first reply sets startFlag and marks the stage start, and a reply
     * with last set sets endFlag and marks the end. E.g. a single iat reply that is also last sets
     * 512 and 64 and records both recog_first and recog_last.
     */
    private void logStage(TranslateReply reply, String key, int startFlag, String startTag, int endFlag, String endTag) {
        if ( tryAddFlag(startFlag)) {
            long time = System.currentTimeMillis();
            recordTime(startTag, time);
            logEntry.markStart(key);
        }
        if (reply.last && tryAddFlag(endFlag)) {
            long time = System.currentTimeMillis();
            recordTime(endTag, time);
            logEntry.markEnd(key);
        }
    }

    /**
     * Whichever path reports first wins, through bit 8192. setSession runs before setSource so
     * that a stage named by retType exists and can receive the buffered text.
     */
    private void reportLog(String retType,String retCode,String status,Integer clientCode,String clientStatus) {
        if (tryAddFlag(8192)) {
            logEntry.setSession(retType,retCode,status,clientCode,clientStatus, getSessionId())
                    .setSource(sources, target,recogBuffer.toString(),transBuffer.toString());
            reportListener.onTranslateLog(logEntry);
        }
    }

    public void setConfig( TextTranslateRequest config, String srcLang, String voice) {
        this.config = config;
    }

    /**
     * The payload goes to sessionCallback even if send then drops the chunk.
     */
    public void sendChunk( StreamRequest chunk) {
        if (null != sessionCallback) {
            sessionCallback.onAudio(chunk.payload);
        }
        // Only the first chunk after setConfig gets the body with base and params; clearing config
        // leaves later chunks as given.
        if (null != config) {
            chunk.body = new StreamRequest.RequestBody2();
            chunk.body.base = config.base;
            chunk.body.param = config.param;

            sources = config.param.source;
            target = config.param.target;

            config = null;
        }
        send(chunk);
    }

    protected void onResult(TranslateReply reply) {

        String type = reply.type;
        SessionListener cb = callback;
        if ( "iat".equals(type)) {

            recogBuffer.append(reply.result);
            logStage(reply,type,512,"recog_first",64,"recog_last");
            if (null != cb) {
                cb.onRecognized(reply);
            }
        } else  if ("its".equals(type)) {
            transBuffer.append(reply.result);
            logStage(reply,type,1024,"trans_first",128,"trans_last");
            if (null != cb) {
                cb.onTranslated(reply);
            }
        } else if ( "tts".equals(type)) {
            logStage(reply,type,2048,"speech_first",256,"speech_last");
            if (null != cb) {
                cb.onSpeech(reply);
            }
        }
        // Until the session is complete, each reply requests exactly one more message; completion
        // stops the requests and releases.
        if (isComplete()) {
            reportLog(null,null,null,null,null);
            if (null != cb) {
                cb.onComplete();
            }
            release();
        } else {
            RpcCall<StreamRequest, TranslateReply> ch = channel;
            if (null != ch) {
                ch.request(1);
            }
        }
    }

    @Override
    protected void onData(Response2 response) {
        onResult((TranslateReply) response);
    }

    /**
     * Runs once, via ensureStarted on the first send: it builds the log for "voicetranslate" at
     * the audio path, then opens the channel and sets its listener before starting it.
     */
    @Override
    protected void start() {
        logEntry = TranslateLog.create("voicetranslate").setConnection(context.getUserAgent(), context.getAuthority() + ApiPaths.audioTransPath);
        RpcCall<StreamRequest, TranslateReply> ch = channelFactory.openTextChannel();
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
                if (null != sessionCallback) {
                    sessionCallback.onUploadEnd();
                }
            }
        });
        ch.start(new ResponseObserver<TranslateReply>() {
            @Override
            public void onMessage(TranslateReply message) {
                // Failure details are reported before onResponse, because onResponse then releases
                // the session.
                if (!ResultCodes.isSuccess(message.content)) {
                    reportLog(message.type,message.content, message.translation,null,null);
                }
                // Speech audio reaches sessionCallback even when the reply is then rejected as a
                // failure or arrives after cancel.
                if (null != sessionCallback && "tts".equals(message.type)) {
                    sessionCallback.onAudio(message.payload, message.last);
                }
                onResponse(message);
            }
            @Override
            public void onError(RpcStatus status) {
                reportLog(null,null, null,status.getCode(),status.getMessage());
                TranslateSession.this.onError(status);
            }
        }, false);
    }

    @Override
    protected void onEnd() {
        sendDirect(new StreamRequest().markClosed());
    }

    @Override
    protected void release() {
        super.release();
        if ( null != sessionCallback) {
            sessionCallback.onRelease();
        }
    }

    @Override
    protected boolean isComplete() {
        return hasFlag(64) && hasFlag(128) && hasFlag(256);
    }

}
