/*
 * Describes one-shot database calls whose executed and cancelled states can be checked.
 */
package com.vivo.analytics.database;

/** One database operation (or request), run once: in place with execute(), or on a worker with enqueue(). */
public interface DbCall<T> {

    T execute();

    void enqueue(DbCallback<T> callback);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();

    /**
     * call simply delegates to execute.
     */
    default T call() {
        return execute();
    }
}
