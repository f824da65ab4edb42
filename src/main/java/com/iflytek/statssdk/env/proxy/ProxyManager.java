package com.iflytek.statssdk.env.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Holds the proxy that the log requests go through; without one they use the system's default.
 */
public final class ProxyManager {

    private static volatile ProxyConfig config;

    public static void setProxyConfig(ProxyConfig proxyConfig) {
        config = proxyConfig;
    }

    static ProxyConfig getProxyConfig() {
        return config;
    }

    /** The configured proxy, or null for the system's default. */
    static Proxy getProxy() {
        ProxyConfig c = config;
        if (c == null) {
            return null;
        }
        Proxy.Type type = "socks".equalsIgnoreCase(c.scheme) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
        return new Proxy(type, InetSocketAddress.createUnresolved(c.host, c.port));
    }
}
