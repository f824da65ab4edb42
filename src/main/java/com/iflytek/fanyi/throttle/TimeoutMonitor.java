/*
 * Watches a session's audio traffic for timeouts. Each sent chunk queues its send time plus a
 * computed send delay, and each release takes the oldest entry. An entry whose age exceeds
 * readTimeoutMs closes the monitor and reports a send timeout once. Received chunks push a receive
 * deadline forward, and a chunk that arrives past it with more to come reports a receive timeout;
 * onUploadEnd shuts both checks off.
 */
package com.iflytek.fanyi.throttle;

import com.iflytek.fanyi.a.session.SessionCallback;

import java.util.ArrayDeque;
import java.util.Queue;

public class TimeoutMonitor implements SessionCallback {

    private int timeoutType;
    private TimeoutListener listener;
    private DelayCalculator delayCalculator;
    private int connectTimeoutMs;
    private int readTimeoutMs;

    private long receiveDeadline;

    private Queue<Long> pendingTimestamps;
    private boolean closed;

    /**
     * timeoutType takes the builder's write timeout; it is the type passed to both listener calls
     * and the starting receive budget.
     */
    private TimeoutMonitor(Builder builder) {
        this.connectTimeoutMs = builder.connectTimeoutMs;
        this.readTimeoutMs = builder.readTimeoutMs;
        this.timeoutType = builder.writeTimeoutMs;
        this.listener = builder.timeoutListener;
        this.delayCalculator = builder.delayCalculator;
    }

    @Override
    public void onRelease() {
        // Read once outside the lock, so the listener call below runs unlocked and is unaffected
        // by onUploadEnd clearing the field.
        TimeoutListener timeoutListener = this.listener;
        if (timeoutListener == null) {
            return;
        }

        int duration = 0;
        boolean timeout = false;
        synchronized (this) {
            if (this.closed) {
                return;
            }

            if (this.pendingTimestamps ==  null) {
                return;
            }

            Long ts = this.pendingTimestamps.poll();
            if (ts == null) {
                return;
            }

            // For example, a chunk queued at 1000 with a 200 ms send delay is stored as 1200. A
            // release at 6300 gives 5100, which is over the default 5000.
            duration = (int) (System.currentTimeMillis() - ts);
            // Closing and dropping the queue makes this the only send timeout reported; later
            // sends and releases return early.
            if (duration > this.readTimeoutMs) {
                timeout = true;
                this.closed = true;
                this.pendingTimestamps  = null;
            }
        }

        if (timeout) {
            timeoutListener.onSendTimeout(this.timeoutType, duration);
        }
    }

    @Override
    public void onAudio(byte[] chunk) {
        int delay = 0;
        if (this.delayCalculator != null) {
            delay = this.delayCalculator.computeSendDelay(chunk);
        }

        synchronized (this) {
            if (this.closed) {
                return;
            }

            long ts = System.currentTimeMillis();
            if (this.pendingTimestamps ==  null) {
                this.pendingTimestamps =  new ArrayDeque<Long>();
            }
            // Entries are matched to releases in FIFO order, one entry per call.
            this.pendingTimestamps.add(ts + delay);
        }
    }

    @Override
    public void onAudio(byte[] chunk, boolean hasMore) {
        TimeoutListener timeoutListener = this.listener;
        if (timeoutListener ==  null) {
            return;
        }

        int delay = 0;
        if (this.delayCalculator != null) {
            delay = this.delayCalculator.computeReceiveDelay(chunk);
        }

        synchronized (this) {
            // The first received chunk sets the deadline to now plus timeoutType; each later chunk
            // only adds its own delay.
            if (this.receiveDeadline <= 0) {
                this.receiveDeadline = System.currentTimeMillis();
                this.receiveDeadline += this.timeoutType;
            }

            this.receiveDeadline += delay;
        }

        // A chunk marked as the last is never checked.
        if (!hasMore) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime > this.receiveDeadline) {
            // For example, a first chunk at 10000 with delay 300 and timeoutType 5000 sets 15300,
            // and a second adding 300 gives 15600. A chunk at 16000 with no delay then reports
            // 16000 - 15600 + 5000 = 5400. Nothing resets the deadline, so each later late chunk
            // reports again.
            int duration = (int)(currentTime - this.receiveDeadline + this.timeoutType);
            timeoutListener.onReceiveTimeout(this.timeoutType, duration);
        }
    }

    @Override
    public void onUploadEnd() {
        synchronized (this) {
            this.closed = true;
            this.pendingTimestamps = null;
            // Clearing the listener also stops the receive check, which does not look at closed.
            this.listener = null;
        }
    }

    public static class Builder {
        private int connectTimeoutMs = 5000;
        private int readTimeoutMs = 5000;
        private int writeTimeoutMs = 5000;

        private TimeoutListener timeoutListener;
        private DelayCalculator delayCalculator;

        public Builder setConnectTimeoutMs(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public Builder setReadTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }

        public Builder setWriteTimeoutMs(int writeTimeoutMs) {
            this.writeTimeoutMs = writeTimeoutMs;
            return this;
        }

        public Builder setTimeoutListener(TimeoutListener queryTimeoutListener) {
            this.timeoutListener = queryTimeoutListener;
            return this;
        }

        public Builder setDelayCalculator(DelayCalculator delayCalculator) {
            this.delayCalculator = delayCalculator;
            return this;
        }

        public TimeoutMonitor build() {
            return new TimeoutMonitor(this);
        }
    }
}
