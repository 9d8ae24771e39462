/*
 * Each getHandler call starts a new HandlerThread and binds a fresh DispatchHandler to its looper,
 * so a caller should make one and keep it. The thread is started before getLooper because
 * getLooper waits until the thread's looper is ready.
 */
package com.vivo.analytics.core.dispatch;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.analytics.core.task.ThreadNames;

/** Makes the dispatcher's handler, on a thread of its own. */
public class HandlerFactory {

    public Handler getHandler() {
        HandlerThread thread = new HandlerThread(ThreadNames.DISPATCHER);
        thread.start();
        return new DispatchHandler(thread.getLooper());
    }
}
