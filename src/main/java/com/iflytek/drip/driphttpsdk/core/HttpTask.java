/*
 * Executes one Request as a Runnable. run resolves and times the host's IP, then performRequest
 * opens the connection and lets the request's callback parse it. It recurses on the same Response
 * when a timeout earns a retry or a redirect is still within the limit. The final Response or
 * SDKException goes to handleResult: directly on the running thread for non-ASYNC requests, or
 * through a main-looper Handler for ASYNC ones, where it is reported to the global listener or the
 * callback.
 */
package com.iflytek.drip.driphttpsdk.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.util.DnsUtil;
import com.iflytek.drip.driphttpsdk.interfaces.OnGlobalExceptionListener;
import com.iflytek.drip.driphttpsdk.log.LiteHttpLog;
import com.iflytek.drip.driphttpsdk.request.Request;
import com.iflytek.drip.driphttpsdk.request.RequestManager;
import com.iflytek.drip.driphttpsdk.response.Response;

import java.net.HttpURLConnection;

public class HttpTask implements Runnable {

    private static InternalHandler sHandler;
    private Request request;
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    public HttpTask(Request request) {
        this.request = request;
    }

    private boolean attemptRedirect(SDKException exception) {
        Response response = exception.response;
        int currentRedirectTimes = response.getRedirectTimes();
        // The count lives on the Response shared by all recursive attempts, so it accumulates over
        // the whole chain; parse has already set the new URL on the request.
        if (currentRedirectTimes < request.getMaxRedirectTimes()) {
            response.setRedirectTimes(currentRedirectTimes + 1);
            LiteHttpLog.i(LiteHttpLog.Tag, "Attempt redirect! " + response.getRedirectTimes() + "time");
            LiteHttpLog.i(LiteHttpLog.Tag, "Redirect to : " + request.getUrl());
            return true;
        }
        return false;
    }

    private boolean attemptRetry(SDKException exception) {
        // The policy belongs to the request, so its count persists across every retry of this
        // task.
        boolean retry = request.getRetryPolicy().retry(exception);
        if (retry) {
            LiteHttpLog.v(LiteHttpLog.Tag, "Timeout! Attempt retry!");
        }
        return retry;
    }

    private static Handler getHandler() {
        // The lock ensures that only one handler is created when tasks finish on several threads
        // at once.
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    private void handleResult(Object result) {
        // Completion and removal from RequestManager happen before any callback, whether the
        // request succeeded or failed.
        request.setCompleted(true);
        RequestManager.getInstance().removeSingleRequest(request);
        if (result instanceof SDKException) {
            SDKException e = (SDKException) result;
            // Cancellation goes straight to onFailure and never reaches the global listener.
            if (e.errorType == SDKException.ErrorType.CANCEL) {
                LiteHttpLog.d(LiteHttpLog.Tag, "the request has been cancelled");
                request.getCallback().onFailure(e);
                return;
            }
            if (request.getOnGlobalExceptionListener() != null) {
                OnGlobalExceptionListener listener = request.getOnGlobalExceptionListener().get();
                if (listener != null) {
                    // A true return means the listener handled the error, and the callback is not
                    // told.
                    if (!listener.handleException(e)) {
                        request.getCallback().onFailure(e);
                    }
                } else {
                    request.getCallback().onFailure(e);
                }
            } else {
                request.getCallback().onFailure(e);
            }
        } else {
            Response response = (Response) result;
            request.getCallback().onSuccess(response.getResult(), response);
        }
    }

    private void onProgressUpdate(Integer... values) {
    }

    private Object performRequest(Response response) {
        HttpURLConnection conn;
        Response res;
        try {
            conn = HttpConnectionHelper.openConnection(request, response);
            // For a redirect, parse may rewrite the request URL before throwing; the recursive
            // call below then uses that URL.
            res = request.getCallback().parse(conn, request, response);
        } catch (SDKException e) {
            if (e.errorType == SDKException.ErrorType.TIMEOUT) {
                if (!attemptRetry(e)) {
                    return e;
                } else {
                    // Recursion reuses the same Response, so each attempt overwrites the timing
                    // fields; the retry policy and the redirect limit bound the depth.
                    return performRequest(response);
                }
            } else if (e.errorType == SDKException.ErrorType.REDIRECT) {
                if (attemptRedirect(e)) {
                    return performRequest(response);
                } else {
                    return e;
                }
            } else {
                return e;
            }
        } catch (Throwable e) {
            LiteHttpLog.e(LiteHttpLog.Tag, "unknown exception " + e.toString());
            return new SDKException(SDKException.ErrorType.UNKNOWN, e.getMessage());
        }
        return res;
    }

    private void postResult(Object result) {
        getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult(this, result)).sendToTarget();
    }

    private void publishProgress(Integer... progress) {
        getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
                new TaskResult(this, progress)).sendToTarget();
    }

    @Override
    public void run() {
        Response response = new Response();
        response.setStartRequestTime(System.currentTimeMillis());
        if (request.getBody() != null) {
            response.setRequestBodySize(request.getBody().getBodySize());
        }
        // Recorded before any redirect, since parse may replace the request URL.
        response.setOriginalUrl(request.getUrl());
        String oldUrl = request.getUrl();
        String host = DnsUtil.extractHost(oldUrl);
        long start = System.currentTimeMillis();
        // A blocking lookup on the thread executing run; a null result from DnsUtil is stored as
        // is.
        String ip = DnsUtil.resolveIp(host);
        response.setOriginalIp(ip);
        response.setEndDnsTime(System.currentTimeMillis());
        response.setDnsTime((int) (response.getEndDnsTime() - start));
        Object object = performRequest(response);
        // ASYNC results are posted so callbacks run on the main thread; other modes call back on
        // the thread executing run.
        if (request.getExecuteMethod() == Request.ExecuteMethod.ASYNC) {
            postResult(object);
        } else {
            handleResult(object);
        }
    }

    private static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // postResult wraps a single object, so the payload is the first element of the
                    // varargs array.
                    result.mTask.handleResult(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate((Integer[]) result.mData);
                    break;
            }
        }
    }

    private static class TaskResult<Data> {
        final HttpTask mTask;
        final Data[] mData;

        TaskResult(HttpTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }
}
