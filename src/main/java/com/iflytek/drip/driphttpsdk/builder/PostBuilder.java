/*
 * Builds requests that carry a RequestBody; unlike GetBuilder, it does not merge params into the
 * URL and hands them to the Request unchanged, alongside the body.
 */
package com.iflytek.drip.driphttpsdk.builder;

import com.iflytek.drip.driphttpsdk.DripLiteHttp;
import com.iflytek.drip.driphttpsdk.request.Request;
import com.iflytek.drip.driphttpsdk.request.body.RequestBody;

public class PostBuilder extends RequestBuilder<PostBuilder> {

    private RequestBody body;

    public PostBuilder(DripLiteHttp dripLiteHttp, Request.RequestMethod method) {
        super(dripLiteHttp, method);
    }

    public PostBuilder body(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    public Request build() {
        // If body was never set, it stays null and is passed as null.
        return new Request(dripLiteHttp, url, tag, params, headers, body, false, retryPolicy,
                onGlobalExceptionListener,
                method, protocol, maxRedirectTimes);
    }
}
