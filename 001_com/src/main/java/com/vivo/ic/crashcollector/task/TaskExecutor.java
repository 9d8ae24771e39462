/*
 * Holds one static single-thread executor created at class load; tasks run one after another in
 * submission order, on a thread that is not a daemon.
 */
package com.vivo.ic.crashcollector.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the crash collector's work off the main thread, one task at a time. */
public class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
