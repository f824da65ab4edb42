package com.iflytek.translatorapp.config;

import java.net.URI;

/**
 * The one host setting. When the system property {@code translator.local} holds {@code host:port}
 * (the tests and the README's start command set it to this machine's stand-ins), every server the
 * app and its SDKs talk to is reached there instead: HTTP(S) as plain HTTP at {@code host:port},
 * under a first path segment naming the original host, and gRPC in plain text at {@code port + 1}.
 * Without the property the code's own hosts stay.
 */
public final class HostSetting {
    public static final String PROPERTY = "translator.local";

    private HostSetting() {
    }

    /** The local address, or null when the code's own hosts are in use. */
    public static String local() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** {@code scheme://host[:port]/path?query} becomes {@code http://<local>/host/path?query}. */
    public static String url(String url) {
        String local = local();
        if (local == null || url == null) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = url.substring(url.indexOf(uri.getRawAuthority()) + uri.getRawAuthority().length());
        return "http://" + local + "/" + uri.getHost() + rest;
    }

    public static String grpcHost(String host) {
        String local = local();
        return local == null ? host : local.substring(0, local.lastIndexOf(':'));
    }

    public static int grpcPort(int port) {
        String local = local();
        return local == null ? port : Integer.parseInt(local.substring(local.lastIndexOf(':') + 1)) + 1;
    }
}
