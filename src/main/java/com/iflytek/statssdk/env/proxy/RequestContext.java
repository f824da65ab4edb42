/*
 * Carries one log request through a single blocking HTTP POST. The caller builds it with a
 * command, trace id and monitor, may set the timestamp and monitor log, then calls send. send
 * fills the URL, IP and size fields as it goes and passes this same object to each monitor
 * callback, so a monitor reads the progress through the getters.
 */
package com.iflytek.statssdk.env.proxy;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.io.Closer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * One log request: its command, trace id, timestamp and monitor log. send() posts the body and
 * reports each step to the monitor on the calling thread.
 */
public final class RequestContext {

    private final String cmd;
    private final String traceId;
    private final RequestMonitor monitor;
    /**
     * send never touches this or timestamp; they are carried for the caller and the monitor
     * through the setters and getters.
     */
    private InterfaceMonitorLog monitorLog;
    private String timestamp;
    private String originalUrl;
    private String originalIp;
    /**
     * Both stay null unless the final URL after redirects differs from the requested one.
     */
    private String redirectUrl;
    private String redirectIp;
    private int requestSize;

    public RequestContext(String cmd, String traceId, RequestMonitor monitor) {
        this.cmd = cmd;
        this.traceId = traceId;
        this.monitor = monitor;
    }

    public void send(String url, byte[] body) {
        originalUrl = url;
        // A null body counts as size 0 and is sent as an empty POST.
        requestSize = body == null ? 0 : body.length;
        monitor.onRequestStart(this);
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            URL target = new URL(url);
            // Resolving the host up front records its address and marks the DNS step; an unknown
            // host throws and ends as a type 2 error with code -1.
            originalIp = InetAddress.getByName(target.getHost()).getHostAddress();
            monitor.onDnsEnd(this);
            Proxy proxy = ProxyManager.getProxy();
            connection = (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy));
            // The configured upload timeout, narrowed to int, is used as milliseconds for
            // connecting and for each read.
            int timeout = (int) LogConfigController.getUploadTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "binary/octet-stream");
            connection.connect();
            monitor.onConnectEnd(this);
            out = connection.getOutputStream();
            if (body != null) {
                out.write(body);
            }
            out.flush();
            monitor.onRequestEnd(this, "binary/octet-stream");
            int status = connection.getResponseCode();
            monitor.onResponseStart(this);
            // Read after getResponseCode, so this is where the connection ended after any followed
            // redirects; a different URL is recorded and resolved even when the status is an
            // error.
            URL last = connection.getURL();
            if (!url.equals(last.toString())) {
                redirectUrl = last.toString();
                redirectIp = InetAddress.getByName(last.getHost()).getHostAddress();
            }
            // Any status but 200 ends the request here without reading the body, e.g. 404 gives
            // onErrorResponse2(this, 404, 1, the status message).
            if (status != HttpURLConnection.HTTP_OK) {
                monitor.onErrorResponse2(this, status, 1, connection.getResponseMessage());
                return;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
            monitor.onResponse2(this, data.toByteArray());
        } catch (Exception e) {
            // Failures in the steps above, such as DNS, connecting, writing or reading, report
            // code -1 and type 2 with the exception's text.
            monitor.onErrorResponse2(this, -1, 2, e.toString());
        } finally {
            // Runs on every path, including the early return for an error status.
            Closer.close(out);
            Closer.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getCmd() {
        return cmd;
    }

    public String getTraceId() {
        return traceId;
    }

    public InterfaceMonitorLog getMonitorLog() {
        return monitorLog;
    }

    public void setMonitorLog(InterfaceMonitorLog monitorLog) {
        this.monitorLog = monitorLog;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getOriginalIp() {
        return originalIp;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRedirectIp() {
        return redirectIp;
    }

    public int getRequestSize() {
        return requestSize;
    }
}
