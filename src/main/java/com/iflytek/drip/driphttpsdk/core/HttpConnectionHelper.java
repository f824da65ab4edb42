/*
 * Turns a Request into a configured HttpURLConnection and records connection and sending times on
 * its Response. openConnection first checks that the URL is a network URL. It then sends DELETE,
 * GET and HEAD to openSimpleConnection and PATCH, POST and PUT to openBodyConnection. Both call
 * buildConnection, which takes the TLS socket factory, hostname verifier and timeouts from the
 * request's shared DripLiteHttp configuration, and both poll Request.checkIfCancelled between
 * steps. An InterruptedIOException becomes an SDKException of type TIMEOUT and any other
 * IOException one of type SERVER, and the connection time is still stamped on the response before
 * either is thrown.
 */
package com.iflytek.drip.driphttpsdk.core;

import android.webkit.URLUtil;

import com.iflytek.drip.driphttpsdk.DripLiteHttp;
import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.log.LiteHttpLog;
import com.iflytek.drip.driphttpsdk.request.Request;
import com.iflytek.drip.driphttpsdk.request.body.RequestBody;
import com.iflytek.drip.driphttpsdk.response.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 创建请求，设置请求参数
 */
public final class HttpConnectionHelper {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Opening the URL only creates the connection object and makes no network connection yet, so
     * the method, timeouts and headers can still be set here. Timeouts are in milliseconds, and 0
     * means wait without limit.
     */
    private static HttpURLConnection buildConnection(Request request) throws IOException {
        DripLiteHttp dripLiteHttp = request.getDripLiteHttp();
        SSLSocketFactory sslSocketFactory = dripLiteHttp.getSslSocketFactory();
        HostnameVerifier hostnameVerifier = dripLiteHttp.getHostnameVerifier();
        int connectTimeout = dripLiteHttp.getConnectTimeout();
        int readTimeout = dripLiteHttp.getReadTimeout();

        URL url = new URL(request.getUrl());
        HttpURLConnection connection;
        // For HTTPS, the configured socket factory and hostname verifier replace the platform
        // defaults only when they are non-null; with both null the connection keeps the system
        // defaults.
        if (request.getProtocol() == Request.Protocol.HTTPS) {
            if (sslSocketFactory == null) {
                // 未配置时使用系统默认的证书校验
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                if (hostnameVerifier != null) {
                    httpsConnection.setHostnameVerifier(hostnameVerifier);
                }
                connection = httpsConnection;
            } else {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setSSLSocketFactory(sslSocketFactory);
                if (hostnameVerifier != null) {
                    httpsConnection.setHostnameVerifier(hostnameVerifier);
                }
                connection = httpsConnection;
            }
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setRequestMethod(request.getMethod().name());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // Headers are added last, and like the method and timeouts they must be in place before
        // the connection is opened by its first read or write.
        addRequestHeaders(connection, request.getHeaders());
        return connection;
    }

    /**
     * URLUtil.isNetworkUrl accepts only http and https URLs, so other schemes and malformed
     * strings fail fast as a MANUAL error before any connection is built.
     */
    public static HttpURLConnection openConnection(Request request, Response response) throws SDKException {
        if (!URLUtil.isNetworkUrl(request.getUrl())) {
            throw new SDKException(SDKException.ErrorType.MANUAL, "the url :" + request.getUrl() + " is not valid");
        }
        HttpURLConnection connection = null;
        Request.RequestMethod method = request.getMethod();
        // Every RequestMethod constant has a case here, and both helpers either return a
        // connection or throw, so a normal return is never null.
        switch (method) {
            case DELETE:
            case GET:
            case HEAD:
                connection = openSimpleConnection(request, response);
                break;
            case PATCH:
            case POST:
            case PUT:
                connection = openBodyConnection(request, response);
        }
        return connection;
    }

    /**
     * 将默认的SSLSocketFactory替换为不校验证书的实现
     */
    private static void trustAllCertificates() {
        try {
            TrustManager[] trustAllManager = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllManager, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeRequestBody(HttpURLConnection connection, Request request) throws IOException {
        RequestBody body = request.getBody();
        if (body != null) {
            connection.setRequestProperty("Content-Type", body.getContentType());
            OutputStream outputStream = connection.getOutputStream();
            body.writeTo(outputStream);
            outputStream.close();
        }
    }

    /**
     * addRequestProperty appends rather than replaces, so a key already set on the connection
     * keeps its earlier value as well; a null or empty map adds nothing.
     */
    private static void addRequestHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers == null || headers.size() == 0) return;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * No network connection is made here: the time recorded is when the connection object was
     * ready, and connecting happens on the first read from the returned connection.
     */
    private static HttpURLConnection openSimpleConnection(Request request, Response response) throws SDKException {
        try {
            request.checkIfCancelled();
            HttpURLConnection connection = buildConnection(request);
            request.checkIfCancelled();
            response.setEndConnectionTime(System.currentTimeMillis());
            // Connection time is measured from the response's end-DNS stamp. For example, end DNS
            // at 1000 ms and end connection at 1250 ms gives 250.
            response.setConnectionTime((int)(response.getEndConnectionTime() - response.getEndDnsTime()));
            return connection;
        } catch (InterruptedIOException e) {
            response.setEndConnectionTime(System.currentTimeMillis());
            response.setConnectionTime((int)(response.getEndConnectionTime() - response.getEndDnsTime()));
            LiteHttpLog.d(LiteHttpLog.Tag, "connect timed out");
            throw new SDKException(SDKException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            response.setEndConnectionTime(System.currentTimeMillis());
            response.setConnectionTime((int)(response.getEndConnectionTime() - response.getEndDnsTime()));
            LiteHttpLog.d(LiteHttpLog.Tag, "Can not connect to the server");
            throw new SDKException(SDKException.ErrorType.SERVER, e.getMessage());
        }
    }

    /**
     * 不校验主机名的HostnameVerifier
     */
    private static HostnameVerifier allowAllHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }

    /**
     * Unlike openSimpleConnection, this method writes the whole request body before returning.
     * Opening the output stream falls inside the timed sending section, so the sending time covers
     * both that and the upload.
     */
    private static HttpURLConnection openBodyConnection(Request request, Response response) throws SDKException {
        try {
            request.checkIfCancelled();
            HttpURLConnection connection = buildConnection(request);
            // Output must be enabled before getOutputStream is called, or that call throws.
            connection.setDoOutput(true);
            request.checkIfCancelled();
            response.setEndConnectionTime(System.currentTimeMillis());
            response.setConnectionTime((int)(response.getEndConnectionTime() - response.getEndDnsTime()));
            //Start Sending
            long startSendTime = System.currentTimeMillis();
            RequestBody body = request.getBody();
            if (body != null) {
                // Content-Type is set before the output stream is opened, because request headers
                // can't be changed once the connection is open.
                connection.setRequestProperty("Content-Type", body.getContentType());
                try {
                    // The inner finally closes the stream even if writeTo fails. The outer catch
                    // then disconnects and rethrows, so the failure reaches the TIMEOUT and SERVER
                    // handlers below.
                    OutputStream outputStream = connection.getOutputStream();
                    try {
                        body.writeTo(outputStream);
                    } finally {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    connection.disconnect();
                    throw e;
                }
            }
            // With a null body nothing is written, and the recorded sending time is about 0 ms.
            response.setSendingTime((int) (System.currentTimeMillis() - startSendTime));

            request.checkIfCancelled();
            return connection;
        } catch (InterruptedIOException e) {
            response.setEndConnectionTime(System.currentTimeMillis());
            response.setConnectionTime((int)(response.getEndConnectionTime() - response.getEndDnsTime()));
           LiteHttpLog.d(LiteHttpLog.Tag, "connect timed out");
            throw new SDKException(SDKException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            response.setEndConnectionTime(System.currentTimeMillis());
            response.setConnectionTime((int)(response.getEndConnectionTime() - response.getEndDnsTime()));
           LiteHttpLog.d(LiteHttpLog.Tag, "Can not connect to the server");
            throw new SDKException(SDKException.ErrorType.SERVER, e.getMessage());
        }
    }
}
