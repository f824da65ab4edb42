/*
 * Carries either a result byte array or an error code from BaseRequest to ExecutorDelivery. Which
 * one applies is decided only by whether the code is 0.
 */
package com.iflytek.assistsdk.network.http;

/**
 * 从服务器返回的响应
 */
class Response
{

    /** 返回的数据流 **/
    public byte[] result;

    /** 返回的失败代码**/
    public int errorCode;

    /**
     * 返回错误结果
     */
    public static Response error(int errorCode)
    {
        return new Response(errorCode);
    }

    /**
     * 返回成功结果
     */
    public static Response success(byte[] result)
    {
        return new Response(result);
    }

    private Response(byte[] result)
    {
        this.result = result;
        this.errorCode = 0;
    }

    private Response(int errorCode)
    {
        this.result = null;
        // Error codes must be nonzero to count as failures; BaseRequest uses -1, -2 and -3.
        this.errorCode = errorCode;
    }

    /**
     * 是否成功
     */
    public boolean isSuccess()
    {
        return errorCode == 0;
    }
}
