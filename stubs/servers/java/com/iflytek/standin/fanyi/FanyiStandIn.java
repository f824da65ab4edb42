/*
 * Stand-in for the translation service: the token host (POST /v1/token under TlsConfig.HOST, on
 * the stand-ins' HTTP server) and the gRPC gateway (speech-gateway.example:443, here in plain text
 * on StandIns.grpcPort()) with the SDK's JSON marshalling, for v1/texttrans/trans,
 * v1/audiotrans/trans and v1/tts/tts. A token is issued for a request whose Authorization header
 * is the gateway stand-in's trans/encrypt sign of its timestamp and body; every gRPC call must
 * carry a token it issued that has not expired, else the reply's code is "000007". Recognition,
 * translation and speech are not rebuilt: recognition describes the received Speex audio (its
 * length and loudness), translation replaces the words of a small glossary (Glossary) and passes
 * the others through, speech is a tone a character, sent as speex-wb frames (quality 10, 106
 * bytes) through the app's own JNI glue. Each call has a codec of its own, initialised when it
 * starts and given back for a later call when it ends, so no call's audio colours another's.
 */
package com.iflytek.standin.fanyi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.fanyi.a.protocol.BinaryMessage;
import com.iflytek.fanyi.a.protocol.SpeechRequest;
import com.iflytek.fanyi.a.protocol.StreamRequest;
import com.iflytek.fanyi.a.protocol.TextStreamRequest;
import com.iflytek.fanyi.a.protocol.TranslateReply;
import com.iflytek.fanyi.a.protocol.TranslateResult;
import com.iflytek.fanyi.a.protocol.TranslateResultEx;
import com.iflytek.fanyi.api.marshal.JsonMarshaller;
import com.iflytek.fanyi.api.path.ApiPaths;
import com.iflytek.fanyi.rpc.TlsConfig;
import com.iflytek.fyj2.speex.SpeexCodecJNI;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.sun.net.httpserver.HttpExchange;

import io.grpc.HandlerRegistry;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.ServerCall;
import io.grpc.ServerMethodDefinition;
import io.grpc.Status;
import io.grpc.netty.NettyServerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class FanyiStandIn {
    static final String OK = "000000";
    static final String BAD_REQUEST = "000002";
    static final String BAD_TOKEN = "000007";
    private static final int TOKEN_SECONDS = 7200;
    private static final int RATE = 16000;
    private static final int FRAME_BYTES = 106;
    private static final int FRAMES_A_MESSAGE = 50;

    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final AtomicInteger ISSUED = new AtomicInteger();
    private static final Gson GSON = new Gson();
    private static Glossary glossary;
    /** Codecs of ended calls, for later calls (the native glue holds a few dozen at a time). */
    private static final Queue<SpeexCodecJNI> CODECS = new ConcurrentLinkedQueue<>();

    private FanyiStandIn() {
    }

    public static void install(StandIns s) throws IOException {
        glossary = new Glossary();
        s.register(TlsConfig.HOST, FanyiStandIn::token);
        NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", s.grpcPort()))
                .fallbackHandlerRegistry(new Registry())
                .build()
                .start();
    }

    /** How many tokens have been issued. */
    public static int tokensIssued() {
        return ISSUED.get();
    }

    /** Lets every issued token expire now. */
    public static void expireTokens() {
        TOKENS.replaceAll((token, expiry) -> 0L);
    }

    private static void token(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !"/v1/token".equals(StandIns.rest(exchange))) {
            StandIns.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String body = new String(StandIns.body(exchange), StandardCharsets.UTF_8);
        String sign = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject base = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("base");
        String timestamp = base == null || !base.has("timestamp") ? "" : base.get("timestamp").getAsString();
        if (sign == null || !sign.equals(ApiGatewayStandIn.encrypt(timestamp, body))) {
            StandIns.send(exchange, 401, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        ISSUED.incrementAndGet();
        Map<String, String> reply = new HashMap<>();
        reply.put("accesstoken", token);
        reply.put("expiresin", String.valueOf(TOKEN_SECONDS));
        reply.put("retcode", OK);
        StandIns.send(exchange, 200, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean tokenValid(String token) {
        Long expiry = token == null ? null : TOKENS.get(token);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /** PCM of 16 kHz mono 16-bit little-endian samples, decoded from speex-wb frames. */
    private static byte[] decode(SpeexCodecJNI decoder, byte[] speex) {
        byte[] pcm = new byte[(speex.length / FRAME_BYTES + 1) * 640];
        int n = decoder.SpeexDecode(speex, speex.length, pcm, null);
        return Arrays.copyOf(pcm, Math.max(n, 0));
    }

    /** Speech for text: a tone a character (its pitch from the character), encoded as speex-wb. */
    private static byte[] speak(SpeexCodecJNI encoder, String text) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        text.codePoints().forEach(cp -> {
            int samples = Character.isWhitespace(cp) ? RATE / 16 : RATE / 8;
            double hz = Character.isWhitespace(cp) ? 0 : 180 + (cp % 32) * 20;
            for (int i = 0; i < samples; i++) {
                int v = (int) (6000 * Math.sin(2 * Math.PI * hz * i / RATE));
                pcm.write(v);
                pcm.write(v >> 8);
            }
        });
        while (pcm.size() % 640 != 0) {
            pcm.write(0);
        }
        byte[] in = pcm.toByteArray();
        byte[] out = new byte[in.length / 640 * FRAME_BYTES];
        int n = encoder.SpeexEncode(in, in.length, out, null, (short) 10);
        return Arrays.copyOf(out, Math.max(n, 0));
    }

    private static String first(String[] values) {
        return values == null || values.length == 0 ? null : values[0];
    }

    /** One call: replies go out as the requests come in; a close frame or half-close ends it. */
    private abstract static class Session<Q, R> extends ServerCall.Listener<Q> {
        final ServerCall<Q, R> call;
        final String sessionId = UUID.randomUUID().toString();
        private final Class<R> replyType;
        /**
         * Made when a call first comes: the native library loads into one class loader only, so a
         * Robolectric sandbox that never calls the service does not load it.
         */
        final SpeexCodecJNI codec;
        private boolean closed;

        Session(ServerCall<Q, R> call, Class<R> replyType) {
            this.call = call;
            this.replyType = replyType;
            SpeexCodecJNI ended = CODECS.poll();
            codec = ended != null ? ended : new SpeexCodecJNI();
            codec.SpeexEncodeInit(1);
            codec.SpeexDecodeInit(1);
            call.sendHeaders(new Metadata());
            call.request(1);
        }

        abstract void onRequest(Q request);

        /** Sends a reply frame of this call's type, its fields set by their JSON names. */
        void send(String type, String code, String result, byte[] payload, boolean last) {
            JsonObject json = new JsonObject();
            json.addProperty("t", type);
            json.addProperty("s", sessionId);
            json.addProperty("c", code);
            json.addProperty("r", result);
            json.addProperty("l", last);
            R frame = GSON.fromJson(json, replyType);
            ((BinaryMessage) frame).payload = payload;
            call.sendMessage(frame);
        }

        /** Checks the token of the first frame and answers with the session id. */
        boolean open(String token) {
            if (!tokenValid(token)) {
                fail(BAD_TOKEN);
                return false;
            }
            send("ctr", OK, null, null, false);
            return true;
        }

        void fail(String code) {
            send("ctr", code, null, null, true);
            close();
        }

        /** Speech for text as "tts" frames, the last one marked. */
        void sendSpeech(String text) {
            byte[] speech = speak(codec, text);
            int step = FRAMES_A_MESSAGE * FRAME_BYTES;
            for (int at = 0; at < speech.length || at == 0; at += step) {
                byte[] part = Arrays.copyOfRange(speech, at, Math.min(speech.length, at + step));
                send("tts", OK, null, part, at + step >= speech.length);
            }
        }

        void close() {
            if (end()) {
                call.close(Status.OK, new Metadata());
            }
        }

        /** Ends the call once; its codec goes back for a later call. */
        private boolean end() {
            if (closed) {
                return false;
            }
            closed = true;
            CODECS.add(codec);
            return true;
        }

        @Override
        public void onCancel() {
            end();
        }

        @Override
        public void onMessage(Q message) {
            if (!closed) {
                onRequest(message);
            }
            if (!closed) {
                call.request(1);
            }
        }

        @Override
        public void onHalfClose() {
            close();
        }
    }

    /** v1/texttrans/trans: one text, its translation ("its") and, with autotts, its speech. */
    private static final class TextSession extends Session<TextStreamRequest, TranslateResultEx> {
        TextSession(ServerCall<TextStreamRequest, TranslateResultEx> call) {
            super(call, TranslateResultEx.class);
        }

        @Override
        void onRequest(TextStreamRequest request) {
            if ("close".equals(request.type)) {
                close();
                return;
            }
            if (request.body == null || request.body.param == null) {
                fail(BAD_REQUEST);
                return;
            }
            if (!open(request.body.param.token)) {
                return;
            }
            String translation = glossary.translate(request.text, first(request.body.param.source),
                    request.body.param.target);
            send("its", OK, translation, null, true);
            if (request.body.param.autoTts) {
                sendSpeech(translation);
            }
        }
    }

    /** v1/audiotrans/trans: Speex audio in; recognition ("iat"), translation, speech out. */
    private static final class AudioSession extends Session<StreamRequest, TranslateReply> {
        private StreamRequest.RequestBody2 config;
        private long samples;
        private double squares;
        /** The app may mark both its last audio chunk and the empty one after it as last: one answer. */
        private boolean answered;

        AudioSession(ServerCall<StreamRequest, TranslateReply> call) {
            super(call, TranslateReply.class);
        }

        @Override
        void onRequest(StreamRequest request) {
            if ("close".equals(request.type)) {
                close();
                return;
            }
            if (config == null) {
                if (request.body == null || request.body.param == null) {
                    fail(BAD_REQUEST);
                    return;
                }
                if (!open(request.body.param.token)) {
                    return;
                }
                config = request.body;
            }
            if (request.payload != null) {
                byte[] pcm = decode(codec, request.payload);
                for (int i = 0; i + 1 < pcm.length; i += 2) {
                    int v = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                    squares += (double) v * v;
                    samples++;
                }
            }
            if (request.last && !answered) {
                answered = true;
                String source = first(config.param.source);
                String recognized = describe(source);
                send("iat", OK, recognized, null, true);
                String translation = glossary.translate(recognized, source, config.param.target);
                send("its", OK, translation, null, true);
                sendSpeech(translation);
            }
        }

        /** What was heard: the length in seconds and how loud, in the source language. */
        private String describe(String language) {
            double rms = samples == 0 ? 0 : Math.sqrt(squares / samples);
            String level = rms < 200 ? "silence" : rms < 3000 ? "quiet" : "loud";
            return String.format(Locale.ROOT, "%.1f %s %s", samples / (double) RATE,
                    glossary.word("seconds", language), glossary.word(level, language));
        }
    }

    /** v1/tts/tts: speech for one text. */
    private static final class SpeechSession extends Session<SpeechRequest, TranslateResult> {
        SpeechSession(ServerCall<SpeechRequest, TranslateResult> call) {
            super(call, TranslateResult.class);
        }

        @Override
        void onRequest(SpeechRequest request) {
            if ("close".equals(request.type)) {
                close();
                return;
            }
            if (request.body == null || request.body.param == null) {
                fail(BAD_REQUEST);
                return;
            }
            if (open(request.body.param.token)) {
                sendSpeech(request.text == null ? "" : request.text);
            }
        }
    }

    /** The three methods by their full names. */
    private static final class Registry extends HandlerRegistry {
        private final Map<String, ServerMethodDefinition<?, ?>> methods = new HashMap<>();

        Registry() {
            add(ApiPaths.textTransPath, TextStreamRequest.class, TranslateResultEx.class, TextSession::new);
            add(ApiPaths.audioTransPath, StreamRequest.class, TranslateReply.class, AudioSession::new);
            add(ApiPaths.ttsPath, SpeechRequest.class, TranslateResult.class, SpeechSession::new);
        }

        private <Q, R> void add(String path, Class<Q> request, Class<R> reply,
                Function<ServerCall<Q, R>, ServerCall.Listener<Q>> sessions) {
            MethodDescriptor<Q, R> method = MethodDescriptor.<Q, R>newBuilder()
                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                    .setFullMethodName(path)
                    .setRequestMarshaller(new JsonMarshaller<>(request))
                    .setResponseMarshaller(new JsonMarshaller<>(reply))
                    .build();
            methods.put(path, ServerMethodDefinition.create(method, (call, headers) -> sessions.apply(call)));
        }

        @Override
        public ServerMethodDefinition<?, ?> lookupMethod(String methodName, String authority) {
            return methods.get(methodName);
        }
    }
}
