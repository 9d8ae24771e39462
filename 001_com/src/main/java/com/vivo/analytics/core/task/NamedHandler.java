/*
 * Handler base that times each message without renaming the thread. handleMessage starts its
 * ThreadTimer, passes msg.what and msg.obj cast to T to processMessage, and then finishes the
 * timer with the handler name.
 */
package com.vivo.analytics.core.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.core.log.Logger;

public abstract class NamedHandler<T> extends Handler {
    private static final String TAG = "NamedHandler";

    private ThreadTimer timer = new ThreadTimer();

    public NamedHandler() {
        super();
    }

    public NamedHandler(final Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);

        timer.start();

        boolean processed = processMessage(msg.what, (T) msg.obj);

        // isLogEnabled is passed as checkSlow, so returning false turns off slow-task reporting
        // for this handler; the debug line below is still written.
        long ret = timer.finish(msg.what, getHandlerName(), isLogEnabled());

        String threadName = Thread.currentThread().getName();
        if (Logger.DEBUG) {
            Logger.debug(TAG, "[" + getHandlerName() + "]-what: "+ msg.what+", result: "+processed+", thread name: "
                    +threadName+" running use time: "+ret + " ms");
        }
    }

    protected boolean isLogEnabled() {
        return true;
    }

    protected abstract boolean processMessage(final int what, final T obj);

    protected abstract String getHandlerName();
}
