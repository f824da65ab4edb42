/*
 * Routes finished Responses back to their Requests, either on the Handler's thread or directly on
 * the calling thread when no Handler was given. It is one process-wide instance: createInstance
 * must run before BaseRequest reports any result, since getInstance only returns what was stored.
 * The first createInstance call wins, and a Handler passed to a later call is ignored.
 */
package com.iflytek.assistsdk.network.http;

import android.os.Handler;

import com.iflytek.assistsdk.utils.Logging;

/**
 * 分发请求结果，有Handler时通过Handler投递.
 *
 */
public class ExecutorDelivery {

    private final String TAG = "ExecutorDelivery";
    private static ExecutorDelivery instance;
    /**
     * 用于投递响应结果
     */
    private Handler handler;

    private ExecutorDelivery(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * 创建实例
     */
    public static ExecutorDelivery createInstance(Handler handler)  {
        if(instance == null){
            synchronized (ExecutorDelivery.class){
                if(instance == null){
                    instance = new ExecutorDelivery(handler);
                }
            }
        }
        return instance;
    }

    public static ExecutorDelivery getInstance(){
        return instance;
    }

    //分发响应结果
    public void postResponse(Request request, Response response) {
        if(handler == null){
            // Without a Handler, delivery runs synchronously. For BaseRequest this means the
            // listener is called on the pool thread.
            new ResponseDeliveryRunnable(request, response).run();
        }else{
            handler.post(new ResponseDeliveryRunnable(request, response));
        }
    }
    /**
     * 将响应结果分发给请求的Runnable对象.
     */
    private class ResponseDeliveryRunnable implements Runnable {

        private final Request mRequest;
        private final Response mResponse;

        public ResponseDeliveryRunnable(Request request, Response response) {

            mRequest = request;
            mResponse = response;
        }

        @Override
        public void run() {
            Logging.d(TAG, "ResponseDeliveryRunnable.run");
            //判断是否为空
            if(mRequest == null || mResponse == null){
                Logging.d(TAG, "ResponseDeliveryRunnable.run | mRequest or mResponse is null");
                return;
            }
            //判断请求是否已取消
            if (mRequest.isCanceled()) {
                Logging.d(TAG, "ResponseDeliveryRunnable.run | it's canceled, return");
                return;
            }
            // Success is decided by errorCode being 0, not by the result being non-null.
            if (mResponse.isSuccess()) {
                Logging.d(TAG, "ResponseDeliveryRunnable.run | deliver succes");
                mRequest.deliverResponse(mResponse.result);
            } else {
                Logging.d(TAG, "ResponseDeliveryRunnable.run | deliver error");
                mRequest.deliverError(mResponse.errorCode);
            }
        }
    }
}
