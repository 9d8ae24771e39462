/*
 * Callback pair for one request: either the parsed response of type T or the exception that ended
 * it.
 */
package com.vivo.unionpay.core.net.callback;

/** The answer to a pay server request, on the main thread. onFailure gets an ApiError. */
public interface ResponseCallback<T> {
    void onResponse(T response);

    void onFailure(Exception exception);
}
