/*
 * Turns an open HttpURLConnection into a filled Response. parse records timings, status and
 * headers. It raises 3xx codes other than 304 as a REDIRECT error after pointing the request at
 * the Location, and raises other non-2xx codes as status errors. Otherwise it reads the body into
 * memory, unwrapping gzip or deflate, and converts it through bindData and onPreHandleResult.
 * Timeouts and I/O failures map to SDKException types that HttpTask uses to choose between
 * retrying, redirecting and failing.
 */
package com.iflytek.drip.driphttpsdk.callback;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.util.DnsUtil;
import com.iflytek.drip.driphttpsdk.data.NameValuePair;
import com.iflytek.drip.driphttpsdk.interfaces.ICallback;
import com.iflytek.drip.driphttpsdk.log.LiteHttpLog;
import com.iflytek.drip.driphttpsdk.request.Request;
import com.iflytek.drip.driphttpsdk.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public abstract class AbstractCallback<T> implements ICallback<T> {

    /**
     * Volatile so a cancel from another thread is seen by the thread running parse, which checks
     * it before the status call and after each chunk read.
     */
    private volatile boolean isCancelled;

    protected abstract T bindData(byte[] data) throws SDKException;

    @Override
    public void cancel() {
        this.isCancelled = true;
    }

    protected void checkIfCancelled() throws SDKException {
        if (isCancelled) {
            throw new SDKException(SDKException.ErrorType.CANCEL, "the request has been cancelled");
        }
    }

    @Override
    public T onPreHandleResult(T result) {
        return result;
    }

    @Override
    public Response<T> parse(HttpURLConnection conn, Request request, Response response) throws SDKException {
        int responseCode;
        InputStream inputStream;
        try {
            this.checkIfCancelled();

            // getResponseCode performs the exchange, so waiting time runs from the connection-end
            // time already recorded on the response up to this point.
            responseCode = conn.getResponseCode();
            response.setEndRequestTime(System.currentTimeMillis());
            response.setWaitingTime((int) (System.currentTimeMillis() - response.getEndConnectionTime()));

            response.setCode(responseCode);
            ArrayList<NameValuePair> headers = new ArrayList<>();
            Map<String, List<String>> headerFields = conn.getHeaderFields();
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                // HttpURLConnection stores the status line under a null key, so that entry is
                // skipped; a header with several values becomes one pair per value.
                if (entry.getKey() != null) {
                    List<String> value = entry.getValue();
                    if (value != null) {
                        for (String svalue : value) {
                            headers.add(new NameValuePair(entry.getKey(), svalue));
                        }
                    }
                }
            }
            response.setHeaders(headers);
            // getContentLength returns -1 when the length is unknown, and for compressed bodies it
            // is the encoded length.
            response.setContentLength(conn.getContentLength());
            response.setContentEncoding(conn.getContentEncoding());
            response.setContentType(conn.getContentType());
            response.setResponseDetails(conn.getResponseMessage());
            if (responseCode < HttpURLConnection.HTTP_OK || responseCode > 299) {      //服务异常
                // 304 is excluded from redirect handling and falls through to the plain status
                // error.
                if (responseCode >= 300 && responseCode <= 399
                        && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
                    //重定向
                    String locationUrl = conn.getHeaderField("Location");
                    // An empty or missing Location leaves the request URL unchanged, yet REDIRECT
                    // is still thrown below.
                    if (locationUrl != null && locationUrl.length() > 0) {
                        // a relative Location is resolved against the current URL
                        if (!(locationUrl.toLowerCase().startsWith("http"))) {
                            URI preUri = new URI(request.getUrl());
                            // The Location value is resolved relative to the full current URL,
                            // keeping its scheme, host and port.
                            URI currentUri = preUri.resolve(new URI(locationUrl));
                            locationUrl = currentUri.toString();
                        }

                        response.setRedirectUrl(locationUrl);
                        String ip = DnsUtil.resolveIp(DnsUtil.extractHost(locationUrl));
                        response.setRedirectIp(ip);
                        // Rewriting the request URL is what makes HttpTask's next performRequest
                        // call reach the new location.
                        request.setUrl(locationUrl);
                    }

                    LiteHttpLog.d(LiteHttpLog.Tag, "Redirect");
                    // The response travels with the exception so HttpTask can count redirects on
                    // it.
                    throw new SDKException(SDKException.ErrorType.REDIRECT, "try to redirect!", response);
                } else {
                    throw new SDKException(responseCode, conn.getResponseMessage(), response);
                }
            }
            // Only gzip and deflate are unwrapped; any other encoding is read raw.
            String contentEncoding = conn.getContentEncoding();
            if (contentEncoding != null
                    && "gzip".equalsIgnoreCase(contentEncoding)) {
                inputStream = new GZIPInputStream(conn.getInputStream());
            } else if (contentEncoding != null
                    && "deflate".equalsIgnoreCase(contentEncoding)) {
                inputStream = new InflaterInputStream(conn.getInputStream());
            } else {
                inputStream = conn.getInputStream();
            }
            response.setStartResponseTime(System.currentTimeMillis());
            response.setResponseBodySize(conn.getContentLength());
            long startReceptionTimeMillis = System.currentTimeMillis();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            try {
                // The whole body is buffered in 2048-byte reads; a cancel between reads aborts the
                // loop, and the finally block closes the stream either way.
                while ((len = inputStream.read(buffer)) != -1) {
                    this.checkIfCancelled();
                    baos.write(buffer, 0, len);
                }
            } finally {
                inputStream.close();
            }
            response.setEndResponseTime(System.currentTimeMillis());
            response.setState("success");
            response.setReceptionTime((int) (System.currentTimeMillis() - startReceptionTimeMillis));
            baos.flush();
            baos.close();
            T data = bindData(baos.toByteArray());
            response.setResult(onPreHandleResult(data));
            return response;
        } catch (InterruptedIOException e) {
            LiteHttpLog.d(LiteHttpLog.Tag, "Timed out");
            response.setEndRequestTime(System.currentTimeMillis());
            response.setWaitingTime((int) (System.currentTimeMillis() - response.getEndConnectionTime()));
            throw new SDKException(SDKException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            response.setEndRequestTime(System.currentTimeMillis());
            response.setWaitingTime((int) (System.currentTimeMillis() - response.getEndConnectionTime()));
            LiteHttpLog.d(LiteHttpLog.Tag, "Server error");
            throw new SDKException(SDKException.ErrorType.SERVER, e.getMessage());
        } catch (URISyntaxException e) {
            // Raised when the current URL or the Location value cannot be parsed as a URI.
            LiteHttpLog.d(LiteHttpLog.Tag, "URI syntax error");
            throw new SDKException(SDKException.ErrorType.MANUAL, e.getMessage());
        }
    }
}
