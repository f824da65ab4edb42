package com.iflytek.statssdk.env.proxy;

/**
 * A proxy for the log requests. scheme "socks" gives a SOCKS proxy, anything else an HTTP proxy.
 */
public class ProxyConfig {

    final String host;
    final int port;
    final String scheme;

    public ProxyConfig(String host, int port, String scheme) {
        this.host = host;
        this.port = port;
        this.scheme = scheme;
    }
}
