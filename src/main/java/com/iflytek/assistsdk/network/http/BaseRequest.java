/*
 * Sends one command to the server as a gzipped binary POST encoded with XorUtils, and turns the
 * reply into a success or error callback. sendRequest appends version, command and timestamp to
 * the URL, compresses and encodes the body with a key built from that timestamp, then hands it to
 * post, which runs the HTTP exchange on ThreadPoolManager.EXECUTOR. onResult undoes the encoding
 * using the stored timestamp and the reply's length, then ungzips. Every outcome goes through
 * ExecutorDelivery to deliverResponse or deliverError and on to the ResponseListener. Error codes
 * are -1 for send or network failures, -2 for an empty or undecodable reply, and -3 for an
 * exception while decoding.
 */
package com.iflytek.assistsdk.network.http;

import com.iflytek.assistsdk.utils.Logging;
import com.iflytek.assistsdk.utils.io.ZipUtils;
import com.iflytek.assistsdk.utils.security.XorUtils;
import com.iflytek.assistsdk.utils.thread.ThreadPoolManager;
import com.iflytek.assistsdk.utils.time.TimeUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求封装的基本类。如建立连接和打开数据流等
 */
public class BaseRequest extends Request {

    private static final String TAG = "BaseRequest";
    /**二进制的流**/
    private static final String CONTENT_TYPE = "binary/octet-stream";
    /**接口版本号**/
    private static final String INTERFACE_VERSION = "3.1";
    /**服务地址**/
    private String url;
    /**要发出的命令
     */
    private String cmd;
    /**接口监听事件**/
    private ResponseListener listener;
    /**
     * Timestamp of the last sendRequest that had a body; onResult builds its key from it. It stays
     * "" when the body was null.
     */
    private String time;

    public BaseRequest(String url, String cmd,  ResponseListener listener) {
        this.url = url;
        this.cmd = cmd;
        this.listener = listener;
        time = "";
    }

    /**
     * 请求失败
     */
    private void notifyError(final int errorCode)
    {
        Response response = Response.error(errorCode);
        // ExecutorDelivery.getInstance() returns null until createInstance has run, so that call
        // must come before any result is reported.
        ExecutorDelivery.getInstance().postResponse(this, response);
    }

    /**
     * 请求成功
     */
    private void notifySuccess(final byte[] values)
    {
        Response response = Response.success(values);
        ExecutorDelivery.getInstance().postResponse(this, response);
    }

    /**
     * 打开网络连接错误
     * @param errorCode  错误代码
     */
    private void occurError(final int errorCode)
    {
        Logging.d(TAG, "occurError | errorCode = " + errorCode);
        notifyError(errorCode);
    }

    /**
     *网络连接出现异常时调用的方法
     * @param errorCode 错误代码
     * @param error  错误名称
     */
    final void onError(int errorCode, String error)
    {
        Logging.d(TAG, "onError | error " + errorCode + ", msg = " + error);
        occurError(errorCode);
    }

    /**
     * 返回连接结果
     */
    final void onResult(byte[] byteObject)
    {
        if(Logging.isDebugable()){
            Logging.d(TAG, "result");
        }
        if (null == byteObject || byteObject.length == 0)
        {
            if(Logging.isDebugable()) {
                Logging.d(TAG, " onResult | result is null");
            }
            occurError(-2);
            return;
        }
        try {
            // The key is the send timestamp followed by the reply's own length in decimal. For
            // timestamp T and a 256-byte reply, the key is the bytes of T followed by "256".
            byte[] target = XorUtils.encrypt(byteObject, (time+byteObject.length).getBytes());
            if (target == null) {
                occurError(-2);
                return;
            }
            if(Logging.isDebugable()){
                Logging.d(TAG, "onResult gizpReturn data len = " + target.length);
            }
            // Undoes sendRequest's steps in reverse order: decode first, then ungzip.
            byte[] unzipBuffer = ZipUtils.unGZip(target);
            if (unzipBuffer == null) {
                occurError(-2);
                return;
            }
            if(Logging.isDebugable()){
                Logging.d(TAG, "onResult trueReturn data len = " + unzipBuffer.length);
            }
            notifySuccess(unzipBuffer);
        }catch (Exception e){
            Logging.e(TAG, "onResult | ungiz or encrypt error", e);
            // Reports -3 directly, without occurError's extra log line.
            notifyError(-3);
        }
    }

    private void post(final String url,final byte[] postBody ){
        ThreadPoolManager.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "post | url = " + url);
                byte[] result = null;
                HttpURLConnection conn = null;
                try {
                    // Runs on a pool thread. Callbacks reach the listener through
                    // ExecutorDelivery, either on its Handler or on this thread.
                    conn = (HttpURLConnection) (new URL(url)).openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.addRequestProperty(HEADER_CONTENT_TYPE, getContentType());
                    // Waits 30 s to connect and 60 s for each read.
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(60* 1000);
                    // With a null body the POST is sent with nothing written to the output stream.
                    if(postBody != null){
                        Logging.d(TAG, "post | postBody.length = " +postBody.length);
                        DataOutputStream out = new DataOutputStream(conn
                                .getOutputStream());
                        try {
                            out.write(postBody);
                        } finally {
                            out.close();
                        }
                    }

                    // A non-200 status leaves result null, which onResult reports as -2 rather
                    // than as a network error.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        result = HttpUtil.getByteFromStream(conn.getInputStream());
                    }
                    onResult(result);
                } catch (Exception e) {
                    if (Logging.isDebugable()) {
                        Logging.e(TAG, "post error", e);
                    }
                    // Any exception while connecting, writing or reading the status ends as error
                    // -1.
                    BaseRequest.this.onError(-1, "network exception");
                } finally {
                    if (conn != null) {
                        // Runs on every path, whether the request succeeded or not.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    @Override
    protected void deliverError(int errorCode) {
        if (null != listener)
        {
            listener.onErrorResponse(this, errorCode);
        }
    }

    @Override
    protected void deliverResponse(final byte[] results)
    {
        if (null != listener)
        {
            listener.onResponse(this, results);
        }
    }

    public String getCmd() {
        return cmd;
    }

    /**
     * 通过二进制流返回ContentType类型
     */
    @Override
    protected String getContentType() {
        return CONTENT_TYPE;
    }

    /**
     * 获取接口版本号
     * @return String
     */
    protected String getVer()
    {
        return INTERFACE_VERSION;
    }

    /**
    * 开始连接
    */
    public long sendRequest(byte[] sendBuffer)
    {
        Logging.d(TAG, "startRequest");
        // A request cancelled before sending returns -1 without any callback.
        if (isCanceled()) {
            Logging.d(TAG, "startRequest | it's canceled ---> return");
            return -1;
        }
        try
        {
            // A 17-digit timestamp down to the millisecond. It is sent as t= and also forms the
            // encoding key.
            String sendTime = TimeUtils.getSimpleDateFormatTime("yyyyMMddHHmmssSSS");
            // The query string is appended to the url field itself before it is passed to post.
            url += new StringBuilder().append("?v=").
                    append(getVer()).//接口版本号
                    append("&c=").
                    append(cmd).//命令符号
                    append("&t=").
                    append(sendTime).toString();//时间
            byte[] postBodyByte = sendBuffer;
            if (null != sendBuffer)
            {   if(Logging.isDebugable()) {
                Logging.d(TAG, "sendRequest | body = " + new String(sendBuffer));
            }
                try {
                    // If gZip throws, postBodyByte still holds the raw sendBuffer, so the
                    // uncompressed bytes are encoded and sent.
                    postBodyByte = ZipUtils.gZip(sendBuffer);
                }catch (Exception e){
                    Logging.e(TAG, "startRequest | gZip error!", e);
                }
                this.time = sendTime;
                // The key is sendTime followed by the length of the gzipped body, for example
                // sendTime plus "120" for 120 bytes. The reply is decoded with its own length
                // instead.
                postBodyByte = XorUtils.encrypt(postBodyByte, (sendTime+postBodyByte.length).getBytes());
            }
            Logging.d(TAG, "sendRequest | url = " + url);
            post(url, postBodyByte);
            // post only queues the work, so this time marks a successful hand-off, not a finished
            // request.
            return System.currentTimeMillis();
        } catch (Exception localException)
        {
            Logging.e(TAG, "sendRequest error", localException);
            // The failure is reported through the callback and also returned as -1.
            notifyError(-1);
        }
        return -1;
    }
}
