package com.iflytek.drip.filetransfersdk.http.volley;

public class DefaultRetryPolicy2 implements RetryPolicy2 {
    /**
     * The current timeout in milliseconds.
     */
    private int currentTimeoutMs;

    /**
     * The current retry count.
     */
    private int retryCount;

    /**
     * The maximum number of retries.
     */
    private final int maxNumRetries;

    /**
     * The backoff multiplier for the policy.
     */
    private final float backoffMultiplier;

    /**
     * The default socket timeout in milliseconds
     */
    public static final int DEFAULT_TIMEOUT_MS = 20000;// 20秒

    /**
     * The default number of retries
     */
    public static final int DEFAULT_MAX_RETRIES = 0;

    /**
     * The default backoff multiplier
     */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    public DefaultRetryPolicy2() {
        // Reads the creator's timeout once, at construction; a later init does not change existing
        // policies.
        this(DownloadMgrCreator.instance().getTimeoutMs(), DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * 超时时间：默认 DEFAULT_TIMEOUT_MS = 20000ms
     * 重试次数：默认 DEFAULT_MAX_RETRIES = 0 次
     * 回退倍数：默认 DEFAULT_BACKOFF_MULT = 1f
     * 退避策略：currentTimeout + (currentTimeout * backoffTimes)
     */
    public DefaultRetryPolicy2(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return retryCount;
    }

    /**
     * Returns the backoff multiplier for the policy.
     */
    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error of the last attempt, rethrown when no attempts remain.
     */
    @Override
    public void retry(RequestError error) throws RequestError {
        // The counter and timeout grow before the check, so with the default 0 retries the first
        // call throws.
        retryCount++;
        // The compound assignment narrows the float result back to int: 20000 with multiplier 1
        // becomes 40000, then 80000.
        currentTimeoutMs += (currentTimeoutMs * backoffMultiplier);
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining() {
        // With maxNumRetries 2, two retry() calls pass and the third throws.
        return retryCount <= maxNumRetries;
    }
}
