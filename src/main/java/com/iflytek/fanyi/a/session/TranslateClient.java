/*
 * Owns one lazily opened RPC channel shared by the sessions it creates: each start method makes
 * sure the channel exists, then hands it, the report sink and a channel provider to a new session.
 * getChannel builds the client with fixed timeouts, opens the channel, tags it with a random user
 * agent and installs a transport listener. That listener clears the field on shutdown or
 * termination so the next call reopens, and sends one connection timing record per channel, on
 * ready or on shutdown, whichever comes first. Every read and write of the channel field happens
 * under this object's monitor.
 */
package com.iflytek.fanyi.a.session;

import com.google.common.base.Preconditions;
import com.iflytek.fanyi.protocol.ChannelProvider;
import com.iflytek.fanyi.a.protocol.TranslateReply;
import com.iflytek.fanyi.a.protocol.TranslateResult;
import com.iflytek.fanyi.a.protocol.TranslateResultEx;
import com.iflytek.fanyi.api.rpc.TransRpcClient;
import com.iflytek.fanyi.a.report.ReportListener;
import com.iflytek.fanyi.a.report.model.TimingInfo;
import com.iflytek.fanyi.rpc.HostResolver;
import com.iflytek.fanyi.rpc.RpcChannel;
import com.iflytek.fanyi.rpc.RpcClient;
import com.iflytek.fanyi.rpc.RpcEventListener;
import com.iflytek.fanyi.rpc.TlsConfig;
import com.iflytek.translatorapp.config.HostSetting;

import io.grpc.Status;
import io.grpc.internal.ManagedClientTransport;
import io.grpc.okhttp.NegotiationType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class TranslateClient {
    private String host;
    private int port;
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private int callTimeout;

    private RpcClient channelBuilder;
    private Executor executor;
    private ReportListener sink;
    private RpcChannel channel;
    /**
     * Timing record of the most recently opened channel; volatile because the event and transport
     * listeners read it outside the lock, and takeTimingInfo hands it out at most once.
     */
    private volatile TimingInfo timingInfo;
    private ChannelProvider provider;

    public TranslateClient(String host, int port, Executor executor, ReportListener sink) {
        this.host = host;
        this.port = port;
        this.executor = executor;
        this.sink = sink;

        // Timeouts are in seconds: connect 10, read 60, write 10, and callTimeout becomes the idle
        // timeout.
        this.connectTimeout = 10;
        this.readTimeout = 60;
        this.writeTimeout = 10;
        this.callTimeout = 10;

        // The checks run after the assignments, so a null executor or sink still fails
        // construction with NullPointerException; host and port are not checked.
        Preconditions.checkNotNull(executor);
        Preconditions.checkNotNull(sink);
    }

    private synchronized void resetChannel() {
        channel = null;
    }

    /**
     * Like resetChannel this only nulls the field, and the next getChannel then builds a new
     * client and channel.
     */
    private synchronized void discardChannel() {
        channel = null;
    }

    /**
     * Returns the record only if it is still the current one, then clears it, so each channel gets
     * at most one caller. Example: ready arrives, takes the record and logs readyTime; a later
     * shutdown gets null and logs nothing. Once a newer channel has replaced the record, the old
     * channel's callbacks also get null.
     */
    private synchronized TimingInfo takeTimingInfo(TimingInfo expected) {
        if (expected == null || timingInfo != expected) {
            return null;
        }
        timingInfo = null;
        return expected;
    }

    public synchronized TranslateSession startTextCall(SessionListener<TranslateReply> listener,
                                                       SessionCallback callback) {
        // Makes sure channel and provider are set before the session captures them; the other two
        // start methods do the same.
        getChannel();
        return new TranslateSession(channel, sink, provider, listener, callback);
    }

    public synchronized TtsSession startAudioCall(CallbackAdapter<TranslateResult> listener) {
        getChannel();
        return new TtsSession(channel, sink, provider, listener);
    }

    public synchronized TranslateCall startTranslateCall(SessionListener<TranslateResultEx> listener) {
        getChannel();
        return new TranslateCall(channel, sink, provider, listener);
    }

    public synchronized RpcChannel getChannel() {
        if (channel == null) {
            // Plain text is chosen when a local host setting exists and TLS otherwise; the socket
            // factory is set either way, and the resolver returns every address the system lookup
            // yields.
            channelBuilder = new RpcClient.Builder()
                    .setNegotiationType(HostSetting.local() != null ? NegotiationType.PLAINTEXT : NegotiationType.TLS)
                    .setSslSocketFactory(TlsConfig.createSocketFactory())
                    .setWriteTimeout(writeTimeout, TimeUnit.SECONDS)
                    .setIdleTimeout(callTimeout, TimeUnit.SECONDS)
                    .setConnectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .setReadTimeout(readTimeout, TimeUnit.SECONDS)
                    .setResolver(new HostResolver() {
                        @Override
                        public List<InetAddress> lookup(String host) throws UnknownHostException {
                            return Arrays.asList(InetAddress.getAllByName(host));
                        }
                    })
                    .setListener(new RpcEventListener() {
                        @Override
                        public void onEvent(String states, String event, long time, Object params) {
                            // Reads the volatile field once; only "socket_create" is recorded, and
                            // only while a record is pending, so events after ready or shutdown
                            // are ignored.
                            TimingInfo info = timingInfo;
                            if (info != null) {
                                switch (event) {
                                    case "socket_create":
                                        info.socketTime = System.currentTimeMillis();
                                        break;
                                }
                            }
                        }
                    })
                    .build();

            // A fresh record for each channel: startTime is taken before open, dnsTime right after
            // open returns, and connId is the random user agent.
            timingInfo = new TimingInfo();
            timingInfo.startTime = System.currentTimeMillis();

            channel = channelBuilder.open(host, port, TlsConfig.HOST);
            channel.setUserAgent(UUID.randomUUID().toString());
            timingInfo.connId = channel.getUserAgent();
            timingInfo.dnsTime = System.currentTimeMillis();

            // Captured so the callbacks keep referring to this channel and record after the fields
            // move on to newer ones.
            final RpcChannel opened = channel;
            final TimingInfo timing = timingInfo;
            channel.setTransportListener(new ManagedClientTransport.Listener() {
                @Override
                public void transportTerminated() {
                    synchronized (TranslateClient.this) {
                        // Compares identity so a late termination of an old channel does not drop
                        // a newer one.
                        if (channel == opened) {
                            discardChannel();
                        }
                    }
                }

                @Override
                public void transportShutdown(Status status) {
                    // Unlike termination, shutdown clears whatever channel is current, without the
                    // identity check.
                    resetChannel();

                    TimingInfo info = takeTimingInfo(timing);
                    if (info != null) {
                        // A shutdown before ready logs the end time with the gRPC status code and
                        // description.
                        info.endTime = System.currentTimeMillis();
                        info.clientCode = String.valueOf(status.getCode());
                        info.clientStatus = status.getDescription();

                        sink.onConnectionLog(info);
                    }
                }

                @Override
                public void transportInUse(boolean b) {

                }

                @Override
                public void transportReady() {
                    TimingInfo info = takeTimingInfo(timing);
                    if (info != null) {
                        info.readyTime = System.currentTimeMillis();
                        sink.onConnectionLog(info);
                    }
                }
            });

            // The provider is rebuilt for every new channel and uses the shared executor.
            provider = new TransRpcClient(channel, executor);
        }

        return channel;
    }
}
