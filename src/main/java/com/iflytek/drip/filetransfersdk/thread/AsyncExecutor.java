/*
 * Static entry point for running Runnables on the pools that ThreadPool supplies. execute sends a
 * job to the default or the cached pool. executeSerial hands tasks to one lazily started
 * dispatcher thread, SerialHandler. SerialHandler takes tasks in submission order and passes each
 * to a per-tag SerialExecutor. As a result, tasks with the same tag run one after another on the
 * default pool, while tasks with different tags may run at the same time. Creating and discarding
 * the dispatcher both happen under the class lock.
 */
package com.iflytek.drip.filetransfersdk.thread;

import android.os.HandlerThread;

import com.iflytek.drip.filetransfersdk.thread.interfaces.SerialTaskTag;
import com.iflytek.drip.filetransfersdk.thread.internal.ThreadPool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;

public class AsyncExecutor {
    private static SerialHandler mSerialHandler;

    /**
     * 创建一个新的循环Loop线程， 并自动执行
     * 
     * @param tag
     * @param name
     * @param priority
     * @return
     */
    public static HandlerThread createLoopThread(int tag, String name, int priority) {
        return ThreadPool.getHandlerThread(tag, name, priority);
    }

    /**
     * 将任务加入到默认线程池中执行
     * 
     * @param job
     */
    public static void execute(Runnable job) {
        executeJob(job, false);
    }

    /**
     * 执行任务
     * 
     * @param job
     * @param cache
     * <code>true</code> 使用缓存线程池<br>
     *                    <code>false</code> 使用默认的线程池
     */
    public static void execute(Runnable job, boolean cache) {
        executeJob(job, cache);
    }

    /**
     * Both public execute overloads come here; the cache flag only selects the pool through
     * getExcutor.
     */
    private static void executeJob(Runnable job, boolean cache) {
        Executor excutor = getExcutor(cache);
        excutor.execute(job);
    }

    /**
     * 按FIFO加入串行请求，tag相同则按顺序执行，否则直接执行
     * 
     * @param runnable
     * @param tag
     */
    public static synchronized void executeSerial(Runnable runnable, SerialTaskTag tag) {
        // The dispatcher is created on first use. The class lock keeps two first callers from each
        // starting a thread. The default pool is passed in, so serial tasks run there despite the
        // constructor parameter's name.
        if (mSerialHandler == null) {
            mSerialHandler = new SerialHandler(ThreadPool.getDefaultThreadPool());
            mSerialHandler.start();
        }
        mSerialHandler.addTask(tag, runnable);
    }

    /**
     * 退出串行队列，下次调用 {@link #executeSerial(Runnable, SerialTaskTag)} 时会重新创建。
     */
    @Deprecated
    public static synchronized void exit(){
        if (mSerialHandler == null) {
            return;
        }
        // Clearing the field makes the next executeSerial build a new dispatcher with an empty
        // queue and a new tag map. Tasks still waiting in the old queue are not dispatched. Tasks
        // already handed to a SerialExecutor keep running.
        mSerialHandler.quit();
        mSerialHandler = null;
    }

    public static Executor getExcutor(boolean cache) {
        if (cache) {
            return ThreadPool.getCachedThreadPool();
        } else {
            return ThreadPool.getDefaultThreadPool();
        }
    }

    /**
     * Single dispatcher thread. Producers enqueue into mQueue, and run() moves each task to the
     * SerialExecutor for its tag.
     */
    private final static class SerialHandler extends Thread {
        private final BlockingQueue<TaskInfo> mQueue;
        private Executor mExecutor;
        /**
         * Only run() reaches this map, through getExecutor, so a plain HashMap is used. Tags are
         * matched by the SerialTaskTag's equals and hashCode.
         */
        private Map<SerialTaskTag, SerialExecutor> mExecutors;
        /**
         * Increasing sequence number that gives the priority queue its FIFO order.
         */
        private int ids = 0;
        private volatile boolean mQuit = false;

        public SerialHandler(Executor cachedThreadPool) {
            mExecutors = new HashMap<SerialTaskTag, SerialExecutor>();
            mExecutor = cachedThreadPool;
            mQueue = new PriorityBlockingQueue<TaskInfo>();
        }

        /**
         * Each distinct tag gets one SerialExecutor, created on its first task and kept for the
         * life of this dispatcher.
         */
        private SerialExecutor getExecutor(SerialTaskTag tag) {
            if (!mExecutors.containsKey(tag)){
                mExecutors.put(tag, new SerialExecutor(mExecutor));
            }
            return mExecutors.get(tag);
        }

        /**
         * The lock keeps ids++ unique when several threads add tasks at once.
         */
        public synchronized void addTask(SerialTaskTag tag, Runnable runnable) {
            TaskInfo info = new TaskInfo(tag, runnable, ids++);
            mQueue.add(info);
        }

        public void quit() {
            mQuit = true;
            interrupt();
        }

        public void run() {
            for (;;) {
                try {
                    // take() blocks until a task is available. It returns the lowest id first, so
                    // tasks added with ids 0, 1, 2 come out as 0, 1, 2. Tasks with a null runnable
                    // are dropped.
                    TaskInfo task = mQueue.take();
                    if (task.runnable != null) {
                        getExecutor(task.tag).execute(task.runnable);
                    }
                } catch (InterruptedException e) {
                    if (mQuit) {
                        return;
                    }
                }
            }
        }
    }

    private final static class TaskInfo implements Comparable<TaskInfo> {
        public SerialTaskTag tag;
        public int id;
        public Runnable runnable;

        public TaskInfo(SerialTaskTag tag, Runnable runnable, int id) {
            this.tag = tag;
            this.runnable = runnable;
            this.id = id;
        }

        /**
         * Smaller id sorts first, which gives the submission order.
         */
        public int compareTo(TaskInfo another) {
            return this.id - another.id;
        }

    }

    /**
     * Runs its tasks one at a time on the wrapped executor. Each task is wrapped so that its
     * finally block submits the next one, even when the task throws.
     */
    static class SerialExecutor implements Executor {
        private final Queue<Runnable> mTasks = new LinkedList<Runnable>();
        private Executor mExecutor;
        private Runnable mActive;

        public SerialExecutor(Executor executor) {
            mExecutor = executor;
        }

        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // mActive is null when nothing is in flight. For example, the first task for a tag is
            // submitted at once, and a second one added while the first runs waits in mTasks.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // An empty queue sets mActive back to null, so the next execute starts the chain
            // again.
            if ((mActive = mTasks.poll()) != null) {
                mExecutor.execute(mActive);
            }
        }
    }

}
