/*
 * Resolves the host part of a URL to a numeric IP address string through the platform resolver,
 * and logs the URL, the address and the lookup time when debug logging is on.
 */
package com.iflytek.drip.filetransfersdk.http.common;

import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpUtil {

    /**
     * Returns null for a null url or a failed lookup. The lookup runs on the calling thread and
     * can block while DNS answers.
     */
    public static String resolveServerIp(String url) {
        String ip = null;
        long t1 = System.currentTimeMillis();
        if (url == null) {
            return null;
        }
        String urlStr = null;
        if (url.contains("http://")) {
            urlStr = url.replaceAll("http://", "");
        } else {
            urlStr = url;
        }
        if (urlStr != null && urlStr.contains("https://")) {
            urlStr = urlStr.replaceAll("https://", "");
        }
        String[] hosts = null;
        if (urlStr != null) {
            // The host is the text before the first '/': "host/a/b" gives "host". A ":port" is
            // removed from it before the lookup.
            hosts = urlStr.split("/");
        }
        InetAddress inetHost = null;
        if (hosts != null) {
            try {
                String host = hosts[0];
                int colon = host.lastIndexOf(':');
                // Strips a port only when the last colon comes after any ']' and the host is
                // either bracketed or has a single colon: "a.com:8080" gives "a.com", "[::1]:80"
                // gives "[::1]", and a bare "::1" is left unchanged.
                if (colon > host.lastIndexOf(']') && (host.startsWith("[") || host.indexOf(':') == colon)) {
                    host = host.substring(0, colon);
                }
                inetHost = InetAddress.getByName(host);
            } catch (UnknownHostException e) {
            }
        }
        if (inetHost != null) {
            ip = inetHost.getHostAddress();
        }
        if (Logging.isDebugLogging()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("url:").append(url).append(", server ip:").append(ip).append(", get server ip cost:").append(System.currentTimeMillis() - t1);
            Logging.d("HttpUtil", stringBuilder.toString());
        }
        return ip;
    }

}
