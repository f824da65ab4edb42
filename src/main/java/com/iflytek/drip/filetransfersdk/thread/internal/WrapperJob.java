/*
 * Task base in the style of AsyncTask. execute runs onPreExecute on the calling thread, stores the
 * params, and wraps this object in a Job as both its Callable and its ProcessCallback. It then
 * submits the Job to AsyncExecutor's default pool. The pool thread runs call, which runs
 * doInBackground. Job's callbacks then route a normal result to onFinish on the thread that
 * completed the job, and a cancellation to onCancelled on the thread that called cancel.
 */
package com.iflytek.drip.filetransfersdk.thread.internal;

import com.iflytek.drip.filetransfersdk.thread.AsyncExecutor;
import com.iflytek.drip.filetransfersdk.thread.interfaces.ProcessCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class WrapperJob<Params, Progress, Result> implements ProcessCallback, Callable<Result> {

    /**
     * Set in onCancel and read through isCancelled, so doInBackground and publishProgress on the
     * pool thread see a cancellation made on another thread.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private Job<Result> mJob;
    private Params[] mParams;

    @Override
    public Result call() {
        return doInBackground(mParams);
    }

    /**
     * Before execute has run, mJob is null: this returns false and onCancelled is not called.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (mJob != null) {
            return mJob.cancel(mayInterruptIfRunning);
        }
        return false;
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * @param params The parameters of the task.
     */
    public void execute(Params... params) {
        onPreExecute();
        // mParams is set before the Job is built and submitted, so call() sees it. Calling execute
        // again replaces both mParams and mJob.
        mParams = params;
        mJob = new Job<Result>(this, this);
        AsyncExecutor.execute(mJob);
    }

    protected boolean isCancelled() {
        return mCancelled.get();
    }

    @Override
    public void onCancel() {
        mCancelled.set(true);
        onCancelled();
    }

    protected void onCancelled() {
    }

    protected abstract <T> void onFinish(T result);

    protected void onPostExecute(Result result) {
    }

    protected void onPreExecute() {
    }

    protected abstract void onProgress(Progress... values);

    protected void onProgressUpdate(Progress... values) {
    }

    @Override
    public <T> T onResult(T data) {
        // Job.done calls this only after a normal completion. The value goes to onFinish and is
        // then returned unchanged.
        onFinish(data);
        return data;
    }

    @Override
    public void onStart() {
    }

    /**
     * Progress stops being forwarded once onCancel has set the flag.
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            onProgress(values);
        }
    }

}
