/*
 * Builds a one-line slow-task message once, at creation, and passes it to Logger.error under the
 * SlowTask tag each time report runs.
 */
package com.vivo.analytics.core.work.trace;

import com.vivo.analytics.core.log.Logger;

/** Reports a task that held its thread too long; the report is written to the log. */
public class SlowTaskReporter {
    private static final String TAG = "SlowTask";
    private final String message;

    private SlowTaskReporter(String message) {
        this.message = message;
    }

    public static SlowTaskReporter create(String thread, String handler, int what, long millis) {
        // For example, create("worker", "H", 3, 250) yields "worker [H] what 3 took 250 ms".
        return new SlowTaskReporter(thread + " [" + handler + "] what " + what + " took " + millis + " ms");
    }

    public void report() {
        Logger.error(TAG, message);
    }
}
