/*
 * Runnable base that gives each run a thread name and a timing. run is final: it sets the running
 * flag, renames the current thread and calls runTask. In finally it restores the name, reports
 * runs longer than the slow threshold and clears the flag.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.log.Logger;

import java.util.Locale;

public abstract class NamedRunnable implements Runnable {
    private static final String TAG = "NamedRunnable";

    /**
     * Volatile so that other threads polling isRunning see the change. Subclasses may widen
     * isRunning, as HttpRequestRunnable does with its pending-request flag.
     */
    protected volatile boolean running = false;
    private final String threadName;
    private ThreadTimer timer = new ThreadTimer();

    public NamedRunnable(final String threadName) {
        this.threadName = threadName;
    }

    public NamedRunnable(final String threadNamePattern, final Object... args) {
        this.threadName = formatName(threadNamePattern, args);
    }

    @Override
    public final void run() {
        running = true;
        timer.startWithThreadName(threadName);
        try {
            runTask();
        } finally {
            long ret = timer.stop();
            if (Logger.DEBUG) {
                Logger.debug(TAG, "thread name: "+threadName+", running use time: "+ret + " ms");
            }
            running = false;
        }
    }

    protected String getThreadName() {
        return threadName;
    }

    public boolean isRunning() {
        return running;
    }

    private static String formatName(final String threadNamePattern, final Object... args) {
        return String.format(Locale.US, threadNamePattern, args);
    }

    protected abstract void runTask();

}
