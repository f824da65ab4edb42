package com.iflytek.statssdk.env.proxy;

/**
 * Takes the system's HTTP proxy (the http.proxyHost and http.proxyPort properties) as the log
 * requests' proxy when the app has set none.
 */
public final class ConfigLoader {

    public static void load() {
        if (ProxyManager.getProxyConfig() != null) {
            return;
        }
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.length() == 0) {
            return;
        }
        int port = 80;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            // keep 80
        }
        ProxyManager.setProxyConfig(new ProxyConfig(host, port, "http"));
    }
}
