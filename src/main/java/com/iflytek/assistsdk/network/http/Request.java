/*
 * Base for requests: it holds a cancel flag and declares the delivery and content-type hooks that
 * BaseRequest implements and ExecutorDelivery calls. BaseRequest checks the flag before sending
 * and ExecutorDelivery checks it before delivering, so cancelling suppresses the callback but does
 * not stop work already running.
 */
package com.iflytek.assistsdk.network.http;

/**
 * 请求封装的基本抽象类.
 */
public abstract class Request
{
    /** Content-Type请求头 **/
    protected static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**请求是否已取消 **/
    private boolean canceled = false;


    /**
     * 取消请求
     */
    public void cancel()
    {
        // The flag is never reset, so a cancelled request stays cancelled.
        canceled = true;
    }

    /**
     * 分发请求失败的错误代码
     */
    protected abstract void deliverError(int errorCode);

    /**
     * 分发请求返回的数据
     */
    protected abstract void deliverResponse(byte[] results);

    /**
     * 获取流的类型
     *
     * @return the content type
     */
    protected abstract String getContentType();

    /**
     * 判断是否已取消
     * @return boolean
     */
    public boolean isCanceled()
    {
        return canceled;
    }


}
