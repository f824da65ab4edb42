package com.iflytek.translatorapp.networkhandle.base;

import com.iflytek.drip.apigateway.callback.ApiCallback;

/**
 * A gateway call that runs on the calling thread: the callback has been called when execute
 * returns. Not for the main thread.
 */
public class GatewayRequest<T> extends ApiRequest<T> {

    @Override
    public void execute(T request, ApiCallback<?> callback) {
        client().executeSync2(build(request, callback));
    }
}
