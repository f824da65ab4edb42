/*
 * Static helpers that HttpTask and AbstractCallback use to record which IP a URL's host resolves
 * to.
 */
package com.iflytek.drip.driphttpsdk.util;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public final class DnsUtil {

    public static String resolveIp(String host) {
        if (host == null) {
            return null;
        }
        String ip = null;
        try {
            // May block on a network lookup; an unknown host prints the stack trace and yields
            // null.
            InetAddress inetAddress = InetAddress.getByName(host);
            ip = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static String extractHost(String urlStr) {
        try {
            URL url = new URL(urlStr);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
