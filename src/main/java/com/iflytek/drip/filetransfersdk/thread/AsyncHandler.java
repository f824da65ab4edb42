/*
 * Handler whose messages run on a dedicated looper thread, obtained from
 * AsyncExecutor.createLoopThread with the ThreadInfo's id and name. Subclasses do their work in
 * execute and return messages through onBack. onBack posts them to an InternalHandler on the main
 * looper, which passes them to the registered ICallbackMessage. Until registCallback has been
 * called, onBack discards messages.
 */
package com.iflytek.drip.filetransfersdk.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.iflytek.drip.filetransfersdk.thread.interfaces.ICallbackMessage;
import com.iflytek.drip.filetransfersdk.thread.interfaces.ThreadInfo;

import java.lang.ref.WeakReference;

/**
 * 该类封装了异步操作，任务消息在独立的循环线程中执行，通过callback回到主线程。
 */
public abstract class AsyncHandler extends Handler {
    private Handler mHandler;
    private ICallbackMessage mCallback;

    /**
     * Uses background priority; the other constructor lets the caller choose.
     */
    public AsyncHandler(ThreadInfo info) {
        super(AsyncExecutor.createLoopThread(info.getThreadId(), info.getThreadName(),
                Process.THREAD_PRIORITY_BACKGROUND).getLooper());
    }

    public AsyncHandler(ThreadInfo info, int priority) {
        super(AsyncExecutor.createLoopThread(info.getThreadId(), info.getThreadName(), priority).getLooper());
    }

    /**
     * 在循环线程中处理任务消息。
     * 
     * @param msg
     */
    protected abstract void execute(Message msg);

    public void handleMessage(Message msg) {
        execute(msg);
    }

    /**
     * 子线程处理完毕后调用该接口，通过主线程的Handler把{@link Message}返回到主业务。
     * 
     * @param msg
     */
    protected void onBack(Message msg) {
        // Messages sent before any callback is registered are dropped. mCallback holds the
        // callback strongly, so the weak reference in InternalHandler stays valid while this
        // handler is reachable.
        if (mHandler == null || mCallback == null) {
            return;
        }
        mHandler.sendMessage(msg);
    }

    public void registCallback(ICallbackMessage callback) {
        // Only the first callback creates the handler. Later calls replace mCallback and
        // point InternalHandler's weak reference at the new callback.
        if (mHandler == null) {
            mHandler = new InternalHandler(callback); // 回调在主线程中执行
        } else {
            ((InternalHandler) mHandler).mCallbackReference = new WeakReference<ICallbackMessage>(callback);
        }
        mCallback = callback;
    }

    public void release() {

    }

    /**
     * Bound to the main looper, so onMessage runs on the UI thread. If the weakly held callback
     * has been collected, the message is ignored.
     */
    private final static class InternalHandler extends Handler {
        private WeakReference<ICallbackMessage> mCallbackReference;

        public InternalHandler(ICallbackMessage callback) {
            super(Looper.getMainLooper());
            mCallbackReference = new WeakReference<ICallbackMessage>(callback);
        }

        public void handleMessage(Message msg) {
            ICallbackMessage callback = mCallbackReference.get();
            if (callback != null) {
                callback.onMessage(msg);
            }
        }
    }
}
