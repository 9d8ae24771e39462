/*
 * Callable that, on each execute call, runs computeResult on a new thread with the same name. It
 * waits up to getTimeoutMillis, 60000 ms by default, for the answer.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class TimeoutCallable<T> extends NamedCallable<T> {
    private static final String TAG = "WaitTimeRunnable";

    private final String threadName;
    private long timeoutMillis = TimeUnit.SECONDS.toMillis(60);

    public TimeoutCallable(String threadName) {
        super(threadName);
        this.threadName = threadName;
    }

    @Override
    protected final T execute() {
        FutureTask future = new FutureTask(new Callable<T>() {
            @Override
            public T call() {
                return computeResult();
            }
        });
        new Thread(future, threadName).start();
        T result = null;
        try {
            result = (T) future.get(getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "FutureTask.get() time out!!", e);
            }
        }
        if (Logger.DEBUG) {
            Logger.debug(TAG, "FutureTask of "+threadName + " finished!!");
        }

        return result;
    }

    protected long getTimeoutMillis() {
        return timeoutMillis;
    }

    protected abstract T computeResult();
}
