/*
 * Runs one streamed text-translation call: start opens the translate channel and wires the
 * listeners, prepareRequest sends text, handleResponse gathers the translated text and speech
 * parts, and onEnd sends a close message. Progress milestones are kept as bit flags through the
 * SessionBase helpers and double as timing points recorded into a TranslateLog trace. The call is
 * done once the last text part has arrived and, when auto TTS was requested, the last speech part
 * too; the trace is then reported, the listener told and the session released. setRequest must
 * come before the first prepareRequest so that first message carries the parameters.
 */
package com.iflytek.fanyi.a.session;

import com.iflytek.fanyi.protocol.ChannelProvider;
import com.iflytek.fanyi.api.path.ApiPaths;
import com.iflytek.fanyi.a.protocol.Response2;
import com.iflytek.fanyi.a.protocol.SpeechTranslateRequest;
import com.iflytek.fanyi.a.protocol.TextStreamRequest;
import com.iflytek.fanyi.a.protocol.TranslateResultEx;
import com.iflytek.fanyi.a.report.ReportListener;
import com.iflytek.fanyi.a.report.model.TranslateLog;
import com.iflytek.fanyi.rpc.ClientCallListener;
import com.iflytek.fanyi.rpc.ResponseObserver;
import com.iflytek.fanyi.rpc.RpcCall;
import com.iflytek.fanyi.rpc.RpcChannel;
import com.iflytek.fanyi.rpc.RpcStatus;

public class TranslateCall extends SessionBase {
    /**
     * Pending request parameters, consumed and cleared by the first prepareRequest.
     */
    private SpeechTranslateRequest request;
    /**
     * Accumulates the "r" text of every "its" reply for the final trace.
     */
    private StringBuilder translation;
    private TranslateLog tracer;
    /**
     * Volatile so a value set by setRequest is seen by isComplete, which may run on another
     * thread.
     */
    private volatile boolean autoTts;
    private String[] source;
    private String target;

    TranslateCall(RpcChannel channel, ReportListener sink, ChannelProvider factory,
                  SessionListener listener) {
        super(channel, sink, factory, listener);
        translation = new StringBuilder();
    }

    private void reportTrace(String lastType, String errCode, String desc,
                             Integer statusCode, String message) {

        // the trace is reported only once per call
        if (tryAddFlag(0x2000)) {
            // Uses the outcome passed in, which is all null on normal completion, together with
            // the accumulated translation text.
            tracer.setSession(lastType, errCode, desc, statusCode, message, getSessionId())
                    .setSource(source, target, null, translation.toString());
            reportListener.onTranslateLog(tracer);
        }
    }

    public void setRequest(SpeechTranslateRequest request, String sessionId, String token) {
        // Copied out now because the request is cleared after the first message, while isComplete
        // needs the flag for the whole call.
        autoTts = request.param.autoTts;
        this.request = request;
    }

    public void prepareRequest(TextStreamRequest request) {
        // Only the first message gets a body: it shares the stored base and param objects and
        // records source and target for the trace, then the stored request is dropped so later
        // messages carry only text.
        if (this.request != null) {
            request.body = new TextStreamRequest.TextStreamRequestBody();
            request.body.base = this.request.base;
            request.body.param = this.request.param;
            source = this.request.param.source;
            target = this.request.param.target;
            this.request = null;
        }
        send(request);
    }

    protected void handleResponse(TranslateResultEx response) {
        String type = response.type;
        SessionListener<TranslateResultEx> listener = callback;

        // "its" parts carry translated text and "tts" parts carry speech; other types skip both
        // branches but still reach the completion check below.
        if ("its".equals(type)) {
            translation.append(response.result);

            // Bit 1024 marks the first text part and 128 the last; each is gated by tryAddFlag so
            // that repeated replies do not record it again.
            if (tryAddFlag(1024)) {
                recordTime("trans_first", System.currentTimeMillis());
                tracer.markStart(type);
            }

            if (response.last && tryAddFlag(128)) {
                recordTime("trans_last", System.currentTimeMillis());
                tracer.markEnd(type);
            }

            if (listener != null) {
                listener.onTranslated(response);
            }
        } else if ("tts".equals(type)) {
            // Same pattern for speech: 2048 for the first part and 256 for the last, the bit
            // isComplete checks when auto TTS is on.
            if (tryAddFlag(2048)) {
                recordTime("speech_first", System.currentTimeMillis());
                tracer.markStart(type);
            }

            if (response.last && tryAddFlag(256)) {
                recordTime("speech_last", System.currentTimeMillis());
                tracer.markEnd(type);
            }

            if (listener != null) {
                listener.onSpeech(response);
            }
        }

        // Example: with autoTts false, a last "its" reply sets 128 and the call completes here
        // even if no speech arrived; with autoTts true it also waits for a last "tts" reply.
        if (isComplete()) {
            reportTrace(null, null, null, null, null);

            if (listener != null) {
                listener.onComplete();
            }
            release();
        } else {
            // Otherwise it asks for exactly one more message, so replies are pulled one at a time;
            // when the channel field is null, nothing is requested.
            RpcCall<TextStreamRequest, TranslateResultEx> call = channel;
            if (call != null) {
                call.request(1);
            }
        }
    }

    @Override
    protected void onData(Response2 message) {
        handleResponse((TranslateResultEx) message);
    }

    @Override
    protected void start() {
        // The trace is named for text translation and records the channel's user agent and the
        // endpoint authority plus the text-translation path.
        tracer = TranslateLog.create("texttranslate")
                .setConnection(context.getUserAgent(), context.getAuthority() + ApiPaths.textTransPath);

        RpcCall<TextStreamRequest, TranslateResultEx> call = channelFactory.openTranslateChannel();
        channel = call;
        call.setListener(new ClientCallListener() {
            @Override
            public void onReady() {
                // Bit 32768 limits the upload-start mark to the first ready signal.
                if (tryAddFlag(32768)) {
                    long time = System.currentTimeMillis();
                    tracer.markStart("up");
                    recordTime("up_start", time);
                }
            }

            @Override
            public void onClosed() {
                long time = System.currentTimeMillis();
                tracer.markEnd("up");
                recordTime("up_end", time);
            }
        });
        call.start(new ResponseObserver<TranslateResultEx>() {
            @Override
            public void onMessage(TranslateResultEx message) {
                // A non-success code is reported first, with the reply's type, code and
                // translation as description, so the once-per-call trace holds the error rather
                // than a later normal completion; the message still goes on to normal handling.
                if (!ResultCodes.isSuccess(message.content)) {
                    reportTrace(message.type, message.content, message.translation, null, null);
                }
                onResponse(message);
            }

            @Override
            public void onError(RpcStatus status) {
                // Transport failures report the status code and message, with no reply fields.
                reportTrace(null, null, null, status.getCode(), status.getMessage());
                TranslateCall.this.onError(status);
            }
        }, false);
    }

    @Override
    protected void onEnd() {
        // The close message has no body or session id set here and goes out through sendDirect
        // rather than send.
        sendDirect(new TextStreamRequest().markClosed());
    }

    // complete once the translation has ended and, with auto TTS, the speech too
    @Override
    synchronized protected boolean isComplete() {
        return hasFlag(128) && (!autoTts || hasFlag(256));
    }
}
