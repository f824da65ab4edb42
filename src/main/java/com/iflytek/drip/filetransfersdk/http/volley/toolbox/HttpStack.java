package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import com.iflytek.drip.filetransfersdk.http.volley.NetworkResponse;
import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.http.volley.RequestError;
import com.iflytek.drip.filetransfersdk.logmonitor.MonitorListener;

import java.io.IOException;

/**
 * Sends one request and returns its response.
 */
public interface HttpStack {

    /**
     * sleepMilliSecond: pause after each streamed chunk. monitorListener, if not null, gets the
     * request's measurements when it ends.
     */
    NetworkResponse performRequest(Request<?> request, long sleepMilliSecond, MonitorListener monitorListener)
            throws IOException, RequestError;
}
