package com.iflytek.fanyi;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.iflytek.fanyi.a.protocol.BinaryMessage;
import com.iflytek.fanyi.a.report.ReportListener;
import com.iflytek.fanyi.a.report.model.TimingInfo;
import com.iflytek.fanyi.a.report.model.TranslateLog;
import com.iflytek.fanyi.a.session.CallbackAdapter;
import com.iflytek.fanyi.a.session.TranslateClient;
import com.iflytek.fanyi.auth.AuthCallback;
import com.iflytek.fanyi.auth.AuthClient;
import com.iflytek.fanyi.auth.AuthRequest;
import com.iflytek.fanyi.auth.TokenResponse;
import com.iflytek.fanyi.rpc.TlsConfig;
import com.iflytek.standin.fanyi.FanyiStandIn;
import com.iflytek.translatorapp.config.HostSetting;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/** Drives the SDK as the app does (TranslationManager, AuthSignManager), against the stand-ins. */
final class Sessions {
    /** How often a token request was signed. */
    static final AtomicInteger SIGNS = new AtomicInteger();

    private Sessions() {
    }

    /** A client as ClientProvider makes it: the gateway through the host setting. */
    static TranslateClient client() {
        return new TranslateClient(HostSetting.grpcHost("speech-gateway.example"), HostSetting.grpcPort(443),
                Executors.newSingleThreadExecutor(), new ReportListener() {
                    @Override
                    public void onTranslateLog(TranslateLog translateLog) {
                    }

                    @Override
                    public void onConnectionLog(TimingInfo timingInfo) {
                    }
                });
    }

    /** Gets a token as AuthSignManager does; the sign is the one the gateway would give. */
    static void authenticate() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean ok = new AtomicBoolean();
        AuthClient.getInstance().setHost(HostSetting.url("https://" + TlsConfig.HOST)).setCallBack(new AuthCallback() {
            @Override
            public void onResult(boolean success, TokenResponse resp) {
                ok.set(success);
                done.countDown();
            }

            @Override
            public void onError(Throwable e) {
                done.countDown();
            }

            @Override
            public String fetchSign(AuthRequest request) {
                SIGNS.incrementAndGet();
                return FanyiStandIn.sign(request.base.timestamp, new Gson().toJson(request));
            }
        });
        AuthClient.getInstance().authenticate(new AuthRequest("YOUR_APP_ID", "1.0.0", "test-device"));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok.get());
    }

    /** Collects what a session reports, until it completes or fails. */
    static final class Recorder<T> extends CallbackAdapter<T> {
        final StringBuilder recognized = new StringBuilder();
        final StringBuilder translated = new StringBuilder();
        final ByteArrayOutputStream speech = new ByteArrayOutputStream();
        volatile boolean complete;
        volatile int failCode;
        volatile Throwable failure;
        private final CountDownLatch done = new CountDownLatch(1);
        private final Function<T, String> text;

        /** text: the text of a recognition or translation frame. */
        Recorder(Function<T, String> text) {
            this.text = text;
        }

        @Override
        public synchronized void onRecognized(T result) {
            recognized.append(text.apply(result));
        }

        @Override
        public synchronized void onTranslated(T result) {
            translated.append(text.apply(result));
        }

        @Override
        public synchronized void onSpeech(T result) {
            byte[] payload = ((BinaryMessage) result).payload;
            if (payload != null) {
                speech.write(payload, 0, payload.length);
            }
        }

        @Override
        public void onFail(int code, Throwable cause) {
            failCode = code;
            failure = cause;
            done.countDown();
        }

        @Override
        public void onComplete() {
            complete = true;
            done.countDown();
        }

        Recorder<T> await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
