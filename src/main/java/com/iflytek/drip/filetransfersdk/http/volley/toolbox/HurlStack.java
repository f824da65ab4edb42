/*
 * Sends requests through java.net.HttpURLConnection while filling the inherited monitorLog with
 * timing and size keys. initConnect has to run first: it times server-IP resolution, opens and
 * configures the connection, and stores it in conn, which the later methods dereference.
 * setParametersForRequest then sets the verb from the request's numeric method and, for POST, PUT
 * and PATCH, writes the body. getResponseInfo hands this same stack to a HurlResponseInfo, which
 * reads conn, start, connstart, end and method to finish the timing.
 */
package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import android.text.TextUtils;

import com.iflytek.drip.filetransfersdk.http.common.HttpUtil;
import com.iflytek.drip.filetransfersdk.http.volley.AuthFailureError;
import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * An {@link AbstractHttpStack} based on {@link java.net.HttpURLConnection}.
 */
public class HurlStack extends AbstractHttpStack {
    public static final String TAG = "HurlStack";

    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private final SSLSocketFactory sslSocketFactory;
    /**
     * Package-visible, like start, end, method and connstart, so that HurlResponseInfo can read
     * and update them. It is set by initConnect.
     */
    HttpURLConnection conn;
    long start;
    long end;
    /**
     * Kept after setParametersForRequest so that HurlResponseInfo.getResponseCode can tell whether
     * writeRequestBody may already have recorded the connection timing.
     */
    int method;

    /**
     * Taken right after server-IP resolution, so it marks when connecting begins; both ways of
     * computing cnnt measure from it.
     */
    long connstart;
    private long connEnd;

    public HurlStack() {
        this(null);
    }

    /**
     * Create a new HurlStack using the supplied {@link SSLSocketFactory} to
     * create HTTPS connections.
     *
     * @param sslSocketFactory Optional SSL layer factory
     */
    public HurlStack(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }


    private HttpURLConnection prepareConnection(URL url, Request<?> request) throws IOException {
        start = System.currentTimeMillis();
        try {
            String domain = HttpUtil.resolveServerIp(request.getUrl());
            if (!TextUtils.isEmpty(domain)) {
                monitorLog.put("originalIp", domain);
            }
        } catch (Exception e) {
            Logging.w(TAG, e);
        } finally {
            // Placed in finally so that connstart and dnst are recorded even when resolving the
            // server IP throws. For example, start 1000 and connstart 1040 store dnst "40".
            connstart = System.currentTimeMillis();

            monitorLog.put("dnst", String.valueOf(connstart - start));
        }
        monitorLog.put("startRequest", String.valueOf(start));
        monitorLog.put("url", request.getUrl());
        Logging.d(TAG, "start>> url: " + request.getUrl() + " startTime: " + start);
        HttpURLConnection connection = createConnection(url);
        // The same timeout applies to connecting and to each read.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        //use caller-provided custom ssl socket factory if any, for HTTPS
        if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }

        return connection;
    }

    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    protected void addRequestProperty(Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        for (String headerName : additionalHeaders.keySet()) {
            // setRequestProperty replaces any earlier value with the same name, and it only works
            // before the connection is opened.
            conn.setRequestProperty(headerName, additionalHeaders.get(headerName));
        }
    }

    @Override
    protected Map<String, List<String>> getHeaderFields() throws IOException, AuthFailureError {
        // conn is null before initConnect has run; in that case the base class supplies the
        // headers.
        if (conn != null) {
            return conn.getHeaderFields();
        } else {
            return super.getHeaderFields();
        }
    }

    @Override
    protected IResponseInfo getResponseInfo() throws IOException, AuthFailureError {
        // Each call creates a new wrapper, but every wrapper shares this stack's conn and timing
        // fields.
        return new HurlResponseInfo(this);
    }

    @Override
    protected void initConnect(String url, Request<?> request) throws IOException, AuthFailureError {
        URL parsedUrl = new URL(url);
        conn = prepareConnection(parsedUrl, request);
    }

    @Override
    protected void setParametersForRequest(Request<?> request) throws IOException, AuthFailureError {
        // The codes map as 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH.
        // Any other code throws before anything is sent.
        method = request.getMethod();
        switch (method) {
            case 0:
                // Not necessary to set the request method because connection defaults to GET but
                // being explicit here.
                conn.setRequestMethod("GET");
                break;
            case 3:
                conn.setRequestMethod("DELETE");
                break;
            case 1:
                conn.setRequestMethod("POST");
                writeRequestBody(conn, request);
                break;
            case 2:
                conn.setRequestMethod("PUT");
                writeRequestBody(conn, request);
                break;
            case 4:
                conn.setRequestMethod("HEAD");
                break;
            case 5:
                conn.setRequestMethod("OPTIONS");
                break;
            case 6:
                conn.setRequestMethod("TRACE");
                break;
            case 7:
                conn.setRequestMethod("PATCH");
                writeRequestBody(conn, request);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private void writeRequestBody(HttpURLConnection conn, Request<?> request) throws IOException, AuthFailureError {
        // optionalHeaders goes to getBody and is then applied as request properties. This happens
        // before getOutputStream opens the connection, after which properties can no longer be
        // set.
        byte[] body = request.getBody(optionalHeaders);
        addRequestProperty(optionalHeaders);
        // With a null or empty body, nothing is written and none of requestSize, connectEndTime,
        // cnnt or sdt is recorded here. getResponseCode also skips connectEndTime and cnnt for
        // codes 1, 2 and 7.
        if (body != null && body.length > 0) {
            monitorLog.put("requestSize", String.valueOf(body.length));
            // Fixed-length streaming sends the body without buffering it first, so exactly
            // body.length bytes must then be written.
            conn.setFixedLengthStreamingMode(body.length);
            conn.setDoOutput(true);
            conn.setRequestProperty(CONTENT_TYPE_HEADER, request.getBodyContentType());
            // getOutputStream opens the connection, so connEnd, taken right after it, marks the
            // end of connecting.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            connEnd = System.currentTimeMillis();
            monitorLog.put("connectEndTime", String.valueOf(connEnd));

            if (connEnd != 0 && connstart != 0) {
                // For example, connstart 1000 and connEnd 1180 record cnnt "180".
                monitorLog.put("cnnt", String.valueOf(connEnd - connstart));
            }
            out.write(body);
            out.close();

            long writeEnd = System.currentTimeMillis();
            // sdt is the time spent writing and closing the body; for example, connEnd 1180 and
            // writeEnd 1230 give "50".
            monitorLog.put("sdt", String.valueOf(writeEnd - connEnd));
        }
    }

}
