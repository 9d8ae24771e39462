/*
 * Times one task at a time and can rename the current thread while the task runs.
 * startWithThreadName records the start time; given a non-empty name, it also saves the old name
 * and sets the new one. finish measures elapsed milliseconds and, when asked, reports runs over
 * two minutes (120000 ms) to SlowTaskReporter. It then restores the saved name and resets the
 * state for the next start.
 */
package com.vivo.analytics.core.task;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.core.work.trace.SlowTaskReporter;

import java.util.concurrent.TimeUnit;

public class ThreadTimer {
    private static final String TAG = "NamedValue";

    private static final long SLOW_THRESHOLD_MILLIS = TimeUnit.MINUTES.toMillis(2);

    private long startTimeMillis = 0;

    private String originalThreadName = "";

    public void start() {
        startWithThreadName("");
    }

    public void startWithThreadName(String newThreadName) {
        startTimeMillis = SystemClock.elapsedRealtime();

        if (!TextUtils.isEmpty(newThreadName)) {
            String currentThreadName = Thread.currentThread().getName();
            originalThreadName = TextUtils.isEmpty(currentThreadName) ? "" : currentThreadName;

            Thread.currentThread().setName(newThreadName);
        }
    }

    public long stop() {
        return finish(-1, "", true);
    }

    /**
     * Because it renames Thread.currentThread, finish must run on the thread that called start.
     * Without a saved name the thread keeps its current name.
     */
    public long finish(int what, String handlerName, boolean checkSlow) {
        long ret = SystemClock.elapsedRealtime() - startTimeMillis;

        if (checkSlow && ret > SLOW_THRESHOLD_MILLIS) {
            String threadName = Thread.currentThread().getName();
            SlowTaskReporter.create(threadName, handlerName, what, ret).report();
        }

        if (!TextUtils.isEmpty(originalThreadName)) {
            Thread.currentThread().setName(originalThreadName);
        }

        startTimeMillis = 0;
        originalThreadName = "";

        return ret;
    }
}
