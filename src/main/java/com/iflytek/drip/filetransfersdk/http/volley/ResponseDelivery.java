package com.iflytek.drip.filetransfersdk.http.volley;

/**
 * Hands results to the request's listeners, on the network thread that produced them.
 */
public class ResponseDelivery {

    /** A response of a cancelled request is dropped. */
    public void postResponse(Request<?> request, Response2<?> response) {
        if (request.isCanceled()) {
            request.finish("canceled-at-delivery");
            return;
        }
        if (response.isSuccess()) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(response.error);
        }
        request.finish("done");
    }

    /**
     * Errors are delivered even to a cancelled request: a download cancels its length probe as
     * soon as the headers are in, and still has to learn when its set-up failed.
     */
    public void postError(Request<?> request, RequestError error) {
        request.deliverError(error);
        request.finish("done");
    }
}
