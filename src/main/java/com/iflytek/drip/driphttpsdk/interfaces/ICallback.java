package com.iflytek.drip.driphttpsdk.interfaces;

import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.request.Request;
import com.iflytek.drip.driphttpsdk.response.Response;

import java.net.HttpURLConnection;

/**
 * Summary: 请求回调接口
 */
public interface ICallback<T extends Object> {

    /**
     * 请求结果回调
     * @param result 结果对象
     * @param response 对应的响应
     */
    void onSuccess(T result, Response<T> response);

    /**
     * 请求失败回调
     * @param exception 自定义SDKException
     */
    void onFailure(SDKException exception);

    /**
     * 结果预处理操作
     */
    T onPreHandleResult(T result);

    /**
     * 请求结果解析
     * @param connection 与服务器建立起来的连接
     * @param request  发出的请求
     * @param response 回调的结果
     */
    Response<T> parse(HttpURLConnection connection, Request request, Response response) throws SDKException;

    /**
     * Request.cancel calls this after setting its cancelled flag, possibly from a thread other
     * than the one running the request.
     */
    void cancel();
}
