package com.iflytek.assistsdk.network.http;

/**
 * 监听请求发送和接收的数据.
 */
public interface ResponseListener
{

    /**
     * 请求异常时返回的结果
     */
    public void onErrorResponse(BaseRequest request, int errorCode);

    /**
     * 有响应数据时调用
     */
    public void onResponse(BaseRequest request, final byte[] results);
}
