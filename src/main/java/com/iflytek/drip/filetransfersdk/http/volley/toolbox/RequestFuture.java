package com.iflytek.drip.filetransfersdk.http.volley.toolbox;

import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.http.volley.RequestError;
import com.iflytek.drip.filetransfersdk.http.volley.Response2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A Future that represents a request.
 *
 * Used by providing it as both the response and the error listener of a request.
 * Call {@link #setRequest(Request)} to be able to cancel the request.
 *
 * @param <T> The type of parsed response this future expects.
 */
public class RequestFuture<V, T> implements Response2.ErrorListener, Response2.ResponseListener2<T>, Future<T> {

    /**
     * All mutable state is read and written under this object's monitor.
     */
    private Request<?> request;
    private boolean done = false;
    private T result;
    private RequestError error;

    private RequestFuture() {
    }

    /**
     * Creates a new future for use with a Request pipeline.
     *
     * @param <E> The type of parsed response this future expects.
     * @return A new RequestFuture.
     */
    public static <R, E> RequestFuture<R, E> create() {
        return new RequestFuture<R, E>();
    }

    /**
     * An error takes precedence over a result, both before and after waiting.
     */
    private synchronized T waitForResult(final Long missTime) throws InterruptedException, ExecutionException, TimeoutException {
        if (error != null) {
            throw new ExecutionException(error);
        }

        if (done) {
            return result;
        }

        // null waits with no limit. A limit of zero or less does not wait at all, so an unfinished
        // request fails at once with TimeoutException.
        if (missTime != null) {
            if (missTime > 0) {
                // Waits only once. If woken without a result or an error, this reports a timeout.
                wait(missTime);
            }

        } else {

            wait(0);
        }

        if (error != null) {
            throw new ExecutionException(error);
        }

        if (!done) {
            throw new TimeoutException();
        }

        return result;
    }

    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Converted to milliseconds. For example, 2 SECONDS becomes 2000.
        return waitForResult(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    public void setRequest(Request<?> request) {
        this.request = request;
    }

    @Override
    public synchronized void onErrorResponse(final RequestError error) {
        this.error = error;
        notifyAll();
    }

    @Override
    public synchronized <V> void onResponse(V v, final T response) {
        // done is set before notifyAll so the woken waiter sees the result.
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized boolean cancel(final boolean mayInterruptIfRunning) {
        // Without setRequest there is nothing to cancel, and false is returned.
        if (request == null) {
            return false;
        }

        if (!isDone()) {
            request.cancel();
            return true;

        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return waitForResult(null);
        } catch (TimeoutException e) {
            // A timeout is not expected without a time limit, so it surfaces as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean isCancelled() {
        if (request == null) {
            return false;
        }

        return request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        // A cancelled request also counts as done.
        return done || error != null || isCancelled();
    }
}
