/*
 * Lazily creates and caches one single-thread executor per provider, so all work handed to it runs
 * in submission order on one named thread.
 */
package com.vivo.analytics.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One worker thread of the given name, made when first asked for. */
public class ExecutorProvider {
    private final String name;
    private ExecutorService executor;

    public ExecutorProvider(String name) {
        this.name = name;
    }

    /**
     * Synchronized so that two first callers cannot create two executors.
     */
    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, name);
                // Daemon, so an idle worker does not keep the process from exiting.
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
