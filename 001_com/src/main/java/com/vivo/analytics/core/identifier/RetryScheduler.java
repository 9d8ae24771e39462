package com.vivo.analytics.core.identifier;

/**
 * Driven by RetryUdIdsTask. scheduleRetry delays are milliseconds: 10000, 20000, 30000.
 */
public interface RetryScheduler {
    /**
     * Upload data
     */
    void uploadData();

    /**
     * Schedule the retry task to run after the given delay
     */
    void scheduleRetry(RetryUdIdsTask task, long delay);
}
