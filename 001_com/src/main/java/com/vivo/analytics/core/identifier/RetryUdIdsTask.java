/*
 * Drives up to three delayed retries for missing IMEI and identifier values held by UdidsManager,
 * then triggers a single upload through RetryScheduler. refresh samples readiness, schedules the
 * next retry while something is missing and decides whether to upload. retry refetches only the
 * missing parts, bumps the count and calls refresh again.
 */
package com.vivo.analytics.core.identifier;

import android.os.Build;

import com.vivo.analytics.core.log.Logger;

public class RetryUdIdsTask {
    private static final String TAG = "RetryUdIdsTask";
    private static final int RETRY_INTERVAL_MS = 10 * 1000;
    private static final int MAX_RETRY = 3;
    private int retryCount;
    private boolean uploaded;
    private boolean imeiReady;
    private boolean idReady;
    private RetryScheduler scheduler;
    private UdidsManager manager;
    private final int timeout;

    public RetryUdIdsTask(RetryScheduler scheduler, UdidsManager manager, int timeout) {
        this.scheduler = scheduler;
        this.retryCount = 1;
        this.manager = manager;
        this.timeout = timeout;
    }

    public void refresh() {
        imeiReady = manager.hasImei();
        idReady = manager.isReady();
        scheduleRetry();
        tryUpload();
    }

    private void scheduleRetry() {
        if (!imeiReady || !idReady) {
            if (retryCount <= MAX_RETRY) {
                // The delay grows with the count: 10 s, 20 s, then 30 s; at count 4 nothing more
                // is scheduled.
                scheduler.scheduleRetry(this, retryCount * RETRY_INTERVAL_MS);
            }
        }
    }

    private void tryUpload() {
        // The first pass never uploads; it only marks the task uploaded if data is already ready,
        // which suppresses every later upload.
        if (retryCount == 1) {
            uploaded = isReady();
            return;
        }
        if (uploaded) {
            return;
        }

        // Once the retries run out (count 4), the upload happens even if data is still incomplete.
        if (retryCount > MAX_RETRY || isReady()) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "upload data");
            }
            scheduler.uploadData();
            uploaded = true;
        }
    }

    private boolean isReady() {
        // From Android Q, either IMEI or IDs suffice; below Q only IMEI counts.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? this.imeiReady || this.idReady : imeiReady;
    }

    public void retry() {
        if (!imeiReady) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "run task refresh imei, retry times: " + retryCount);
            }
            manager.refreshImei(null);
        }
        if (!idReady) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "run task refresh id, retry times: " + retryCount);
            }
            manager.fetchIds(timeout);
        }
        retryCount++;
        refresh();
    }

    public boolean needsRetry() {
        return !isReady() && retryCount <= MAX_RETRY;
    }
}
