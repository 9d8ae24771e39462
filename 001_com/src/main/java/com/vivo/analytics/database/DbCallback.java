/*
 * Has one method for a converted result and one for the error that ended the call.
 */
package com.vivo.analytics.database;

/** Told, on the worker, how an enqueued call ended. */
public interface DbCallback<T> {

    void onResponse(DbCall<T> call, T response);

    void onFailure(DbCall<T> call, Throwable throwable);
}
