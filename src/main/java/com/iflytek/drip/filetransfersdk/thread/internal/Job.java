/*
 * FutureTask that reports its lifecycle to a ProcessCallback. onStart fires before the work runs,
 * onResult fires with the value after a normal completion, and onCancel fires on every cancel
 * call. With a null callback it behaves as a plain FutureTask.
 */
package com.iflytek.drip.filetransfersdk.thread.internal;

import com.iflytek.drip.filetransfersdk.thread.interfaces.ProcessCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 带开始、取消、结果回调的FutureTask
 */
class Job<T> extends FutureTask<T> {

    private ProcessCallback callback;

    public Job(ProcessCallback callback, Runnable runnable, T result) {
        super(runnable, result);
        this.callback = callback;
    }

    public Job(ProcessCallback callback, Callable<T> callable) {
        super(callable);
        this.callback = callback;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // onCancel fires even when super.cancel returns false because the task had already
        // finished or been cancelled. A callback may therefore see onCancel after onResult, or see
        // it more than once.
        boolean ret = super.cancel(mayInterruptIfRunning);
        if (callback != null) {
            callback.onCancel();
        }
        return ret;
    }

    @Override
    protected void done() {
        // FutureTask calls done once the task has completed, so get() returns without blocking
        // here. A failure or a cancellation lands in the empty catch blocks, so onResult is
        // reached only after a normal completion.
        try {
            if (callback != null) {
                T result = get();
                callback.onResult(result);
            }
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (CancellationException e) {
        }
    }

    @Override
    public void run() {
        // onStart runs on the pool thread before the state check in super.run, so it fires even
        // for a job that was already cancelled.
        if (callback != null) {
            callback.onStart();
        }
        super.run();
    }
}
