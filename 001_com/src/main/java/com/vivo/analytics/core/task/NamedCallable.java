/*
 * Callable base that runs execute under the task's thread name and times it. call sets the running
 * flag and renames the current thread through its ThreadTimer. In a finally block it stops the
 * timer, which restores the name and reports a run over the slow threshold, and then it clears the
 * flag.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.log.Logger;

import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class NamedCallable<T> implements Callable<T> {
    private static final String TAG = "NamedCallable";

    protected volatile boolean running = false;
    private final String threadName;
    private ThreadTimer timer = new ThreadTimer();

    public NamedCallable(final String threadName) {
        this.threadName = threadName;
    }

    public NamedCallable(final String threadNamePattern, final Object... args) {
        this.threadName = formatName(threadNamePattern, args);
    }

    @Override
    public T call() {
        running = true;
        timer.startWithThreadName(threadName);
        try {
            return execute();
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
        // Locale.US keeps any numbers in the name as ASCII digits whatever the device locale. For
        // example, "%s-%d" with ("v-upload", 2) gives "v-upload-2".
        return String.format(Locale.US, threadNamePattern, args);
    }

    protected abstract T execute();

}
