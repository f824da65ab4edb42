package com.iflytek.drip.filetransfersdk.thread.interfaces;

/**
 * Names a loop thread for {@link com.iflytek.drip.filetransfersdk.thread.AsyncHandler}. Handlers
 * given the same valid id share one thread; INVALID_THREAD_ID gives each handler a thread of its
 * own.
 */
public final class ThreadInfo {

    /** Each download or upload manager runs its task messages on its own thread. */
    public static final ThreadInfo INVALID_THREAD_ID = new ThreadInfo(-1, "FileTransferTask");

    /** All cache reads and writes run one after another on this shared thread. */
    public static final ThreadInfo DATABASE_IO_THREAD = new ThreadInfo(1, "FileTransferDatabaseIO");

    private final int mThreadId;
    private final String mThreadName;

    private ThreadInfo(int threadId, String threadName) {
        mThreadId = threadId;
        mThreadName = threadName;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public String getThreadName() {
        return mThreadName;
    }
}
