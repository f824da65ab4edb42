package com.iflytek.drip.filetransfersdk.http.volley;

import com.iflytek.drip.filetransfersdk.http.common.HttpErrorCodes;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.HttpStack;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.HurlStack;
import com.iflytek.drip.filetransfersdk.logmonitor.MonitorListener;
import com.iflytek.drip.filetransfersdk.thread.AsyncExecutor;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Runs requests on the thread pool over an HTTP stack (HurlStack unless initHttpStack gives
 * another). A timeout is retried as the request's retry policy allows; any other I/O failure ends
 * the request with 801702.
 */
public class NetworkClient implements Network2 {

    private final ResponseDelivery mDelivery = new ResponseDelivery();
    private HttpStack mHttpStack;
    private long mSleepMilliSecond;
    private MonitorListener mMonitorListener;

    public NetworkClient(long sleepMilliSecond, MonitorListener monitorListener) {
        initHttpStack(new HurlStack(), sleepMilliSecond, monitorListener);
    }

    /**
     * sleepMilliSecond: pause after each chunk of a streamed body, 0 for none. monitorListener
     * gets each request's measurements, or null.
     */
    protected void initHttpStack(HttpStack httpStack, long sleepMilliSecond, MonitorListener monitorListener) {
        mHttpStack = httpStack;
        mSleepMilliSecond = sleepMilliSecond;
        mMonitorListener = monitorListener;
    }

    public void add(Request<?> request) {
        AsyncExecutor.execute(new NetworkDispatcher(request, this, mDelivery), true);
    }

    public void addRequest(Request<?> request) {
        add(request);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws RequestError {
        while (true) {
            try {
                return mHttpStack.performRequest(request, mSleepMilliSecond, mMonitorListener);
            } catch (SocketTimeoutException e) {
                request.addMarker("socket-timeout");
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (IOException e) {
                throw new RequestError(e).setErrorCode(HttpErrorCodes.ERROR_CODE_801702);
            }
        }
    }
}
