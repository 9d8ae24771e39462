/*
 * Counts uploads and bytes per type for the current day, starting again when the day changes. Both
 * public methods are synchronized, so checks and records from different threads see one tally.
 * Wi-Fi uploads are neither limited nor counted.
 */
package com.vivo.analytics.core.pipeline;

import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.util.NetUtils;

import java.util.concurrent.TimeUnit;

/** Today's uploads off Wi-Fi, delayed (type 0) and immediate (type 1), against the config's limits. */
public class TrafficLimiter {
    /**
     * Slot 0 holds delayed uploads and slot 1 immediate ones. record indexes by type directly, so
     * it accepts only 0 and 1.
     */
    private final int[] counts = new int[2];
    private final long[] bytes = new long[2];
    private long day;

    /** True when an upload of the type must wait: its limit for today is reached on this network. */
    public synchronized boolean checkTrafficLimit(int type, ConfigImpl config, int netType) {
        if (netType == NetUtils.NET_WIFI) {
            return false;
        }
        startDay();
        // checkTrafficLimit sends any type other than 0 to the immediate limit.
        return type == 0 ? config.isDelayLimitReached(counts[0], bytes[0])
                : config.isImmediateLimitReached(counts[1], bytes[1]);
    }

    public synchronized void record(int type, int count, long length, int netType) {
        if (netType != NetUtils.NET_WIFI) {
            startDay();
            counts[type] += count;
            bytes[type] += length;
        }
    }

    private void startDay() {
        // Days since the epoch in UTC, so the tally starts again at UTC midnight, not local
        // midnight.
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        // On the first call day is 0, which differs from today, so the counts start at zero.
        if (today != day) {
            day = today;
            counts[0] = counts[1] = 0;
            bytes[0] = bytes[1] = 0;
        }
    }
}
