/*
 * Holds one HTTP request's settings, fixed at construction, plus the run state added when it is
 * executed. execute and executeSync take the callback, record the mode, register the request with
 * RequestManager under its tag, and run an HttpTask for it. execute runs the task on
 * ThreadPoolManager's pool, and executeSync runs it on the calling thread. Cancellation is
 * cooperative: cancel sets a volatile flag and notifies the callback, and the code doing the work,
 * such as HttpConnectionHelper, calls checkIfCancelled between steps, which throws an SDKException
 * of type CANCEL.
 */
package com.iflytek.drip.driphttpsdk.request;

import com.iflytek.drip.driphttpsdk.DripLiteHttp;
import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.core.HttpTask;
import com.iflytek.drip.driphttpsdk.core.ThreadPoolManager;
import com.iflytek.drip.driphttpsdk.interfaces.ICallback;
import com.iflytek.drip.driphttpsdk.interfaces.OnGlobalExceptionListener;
import com.iflytek.drip.driphttpsdk.interfaces.RetryPolicy;
import com.iflytek.drip.driphttpsdk.request.body.RequestBody;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * Summary: 请求体
 */
public class Request {

    /** 请求的标签，用于分组管理请求 */
    private String tag;
    /** 总体配置信息 */
    private DripLiteHttp dripLiteHttp;
    /** 请求的完整地址 */
    private String url;
    /** 请求的参数 */
    private Map<String, String> params;
    /** 请求的头部 */
    private Map<String, String> headers;
    /** 请求体 */
    private RequestBody body;
    /** 回调接口 */
    private ICallback callback;
    /** 同步OR异步调用 */
    private ExecuteMethod executeMethod;
    /** 是否开启进度监听 */
    private boolean enableProgressUpdated = false;
    /** 重试策略 */
    private RetryPolicy retryPolicy;
    /** 全局异常监听器 */
    private WeakReference<OnGlobalExceptionListener> onGlobalExceptionListener;
    /** 请求方式 */
    private RequestMethod method;
    /** 请求协议 */
    private Protocol protocol;
    /** 路由最大重定向次数 */
    private int maxRedirectTimes;
    /** 是否已经取消该请求 */
    private volatile boolean isCancelled;
    /** 该请求是否执行完毕 */
    private boolean isCompleted;

    /**
     * Stores each argument as given, with no checks and no copies of the maps; callback and
     * executeMethod stay null until one of the execute methods runs.
     */
    public Request(DripLiteHttp dripLiteHttp,
                   String url,
                   String tag,
                   Map<String, String> params,
                   Map<String, String> headers,
                   RequestBody body,
                   boolean enableProgressUpdated,
                   RetryPolicy retryPolicy,
                   WeakReference<OnGlobalExceptionListener> onGlobalExceptionListener,
                   RequestMethod method,
                   Protocol protocol,
                   int maxRedirectTimes) {
        this.dripLiteHttp = dripLiteHttp;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.body = body;
        this.enableProgressUpdated = enableProgressUpdated;
        this.retryPolicy = retryPolicy;
        this.onGlobalExceptionListener = onGlobalExceptionListener;
        this.method = method;
        this.protocol = protocol;
        this.maxRedirectTimes = maxRedirectTimes;
    }

    /**
     * The flag is set before callback.cancel, so a worker polling checkIfCancelled sees it. The
     * callback is set only by execute or executeSync, which also run before the request can enter
     * RequestManager's cache, so requests cancelled through RequestManager have one.
     */
    public void cancel() {
        isCancelled = true;
        callback.cancel();
    }

    public void checkIfCancelled() throws SDKException {
        if (isCancelled) {
            throw new SDKException(SDKException.ErrorType.CANCEL, "the request has been cancelled");
        }
    }

    /**
     * A null callback makes this return without running or caching anything. The request is cached
     * before its task is queued, so a cancel by tag can reach it while it still waits in the pool.
     */
    public void execute(ICallback callback) {
        if(callback == null) return;
        this.callback = callback;
        executeMethod = ExecuteMethod.ASYNC;
        //缓存该请求
        RequestManager.getInstance().cacheRequestIfNeed(this);
        //去进行一个异步的请求
        HttpTask task = new HttpTask(Request.this);
        // FutureTask(task, null) wraps the HttpTask as a Runnable with a null result; the
        // FutureTask is not kept, so no result or exception is read back from it here.
        FutureTask futureTask = new FutureTask(task, null);
        try {
            ThreadPoolManager.getInstance().execte(futureTask);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same HttpTask inline, so this call blocks the calling thread until the task's run
     * method returns.
     */
    public void executeSync(ICallback callback) {
        if(callback == null) return;
        this.callback = callback;
        executeMethod = ExecuteMethod.SYNC;
        RequestManager.getInstance().cacheRequestIfNeed(this);
        new HttpTask(this).run();
    }

    public enum ExecuteMethod {
        SYNC,
        ASYNC
    }

    public ExecuteMethod getExecuteMethod() {
        return executeMethod;
    }

    public String getUrl() {
        return url;
    }

    public DripLiteHttp getDripLiteHttp() {
        return dripLiteHttp;
    }

    public void setDripLiteHttp(DripLiteHttp dripLiteHttp) {
        this.dripLiteHttp = dripLiteHttp;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public enum Protocol {
        HTTP,
        HTTPS
    }

    public enum RequestMethod {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        PATCH
    }

    public String getTag() {
        return tag;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public WeakReference<OnGlobalExceptionListener> getOnGlobalExceptionListener() {
        return onGlobalExceptionListener;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public int getMaxRedirectTimes() {
        return maxRedirectTimes;
    }

    public RequestBody getBody() {
        return body;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public ICallback getCallback() {
        return callback;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * RequestManager skips completed requests when it cancels, so this flag decides whether
     * cancelAll or cancelRequestsByTag calls cancel on this request.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }


}
