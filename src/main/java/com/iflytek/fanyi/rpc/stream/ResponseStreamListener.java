/*
 * Adapts gRPC client stream events for an RpcCall into a ResponseObserver. Each available message
 * is parsed by the call and passed to onMessage, and stream closure is passed to onError with the
 * converted status, whatever its code. A parse failure reported as RpcStatusException ends
 * delivery: the observer is dropped, and the call is half-closed and cancelled. With cancelOnError
 * set, the same happens after any failed parse or delivery. onReady and headersRead are ignored.
 */
package com.iflytek.fanyi.rpc.stream;

import com.iflytek.fanyi.rpc.RpcCall;
import com.iflytek.fanyi.rpc.RpcStatus;
import com.iflytek.fanyi.rpc.RpcStatusException;
import com.iflytek.fanyi.rpc.ResponseObserver;

import io.grpc.Status;
import io.grpc.Metadata;
import io.grpc.internal.ClientStreamListener;
import io.grpc.internal.StreamListener;

/**
 * response stream listener
 */
public class ResponseStreamListener<T> implements ClientStreamListener {
    private RpcCall<?, T> call;
    /**
     * Cleared once a terminal event is handled, so later events that read null are dropped.
     */
    private volatile ResponseObserver<T> observer;
    private boolean cancelOnError;


    public ResponseStreamListener(RpcCall<?, T> call, ResponseObserver<T> observer, boolean cancelOnError) {
        this.call = call;
        this.observer = observer;
        this.cancelOnError = cancelOnError;
    }


    @Override
    public void onReady() {

    }

    @Override
    public void closed(Status status, RpcProgress rpcProgress, Metadata metadata) {
        // Copying and then clearing the field means a later closed call finds null and does not
        // notify again.
        ResponseObserver<T> obs = observer;
        observer = null;
        if (obs != null) {
            obs.onError(RpcStatus.fromStatus(status));
        }
    }

    @Override
    public void closed(Status status, Metadata trailers) {
        // The two-argument overload is treated as a processed close.
        closed(status, RpcProgress.PROCESSED, trailers);
    }

    @Override
    public void messagesAvailable(StreamListener.MessageProducer message) {
        ResponseObserver<T> obs = observer;
        if (obs == null) {
            return;
        }

        // Stays false if parsing or onMessage throws, and the finally block checks it.
        boolean delivered = false;
        try {
            T resp = call.parseResponse(message);
            obs.onMessage(resp);
            delivered = true;
        } catch (RpcStatusException e) {
            obs.onError(e.getStatus());
            observer = null;
            call.halfClose();
            call.cancel(Status.fromCode(Status.Code.CANCELLED));
        } catch (Throwable throwable) {
            // Throwables other than RpcStatusException are printed and rethrown to the caller;
            // without cancelOnError, the observer is kept and the call is not cancelled.
            throwable.printStackTrace();
            throw throwable;
        } finally {
            // Example: with cancelOnError true, if onMessage throws an IllegalStateException, the
            // observer is dropped and the call is cancelled, and then the exception propagates.
            if (cancelOnError && !delivered) {
                observer = null;
                call.halfClose();
                call.cancel(Status.fromCode(Status.Code.CANCELLED));
            }
        }
    }

    @Override
    public void headersRead(Metadata metadata) {

    }
}
