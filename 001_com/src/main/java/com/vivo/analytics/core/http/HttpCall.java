/*
 * Runs one HttpRequest at most once, through an HttpCallImpl transport, either on the caller's
 * thread (execute or call) or on a shared background executor (enqueue). Both paths share one
 * atomic flag, so whichever runs first blocks the other. On the synchronous path an HttpException
 * becomes a response object; on the asynchronous path it goes to the callback's onFailure instead.
 */
package com.vivo.analytics.core.http;

import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.task.NamedRunnable;
import com.vivo.analytics.database.DbCall;
import com.vivo.analytics.database.DbCallback;
import com.vivo.analytics.database.ExecutorProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 描述:<br>
 * Http请求接口  具体的请求执行由 #HttpCallImpl 执行
 */
class HttpCall implements DbCall {
    private static final String TAG = "HttpCall";
    /**
     * Static, so every HttpCall instance shares this executor.
     */
    private static final ExecutorProvider EXECUTOR = new ExecutorProvider("v-http-executor");
    private volatile AtomicBoolean executed = new AtomicBoolean(false);
    private HttpRequest request;
    private final HttpCallImpl transport;

    @Override
    public Object call() {
        return execute();
    }

    HttpCall(HttpRequest request, HttpSettings settings,
             SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.request = request;
        this.transport = new HttpCallImpl(request, settings, sslSocketFactory, hostnameVerifier);
    }

    HttpRequest getRequest() {
        return request;
    }

    public HttpResponse execute() {
        // getAndSet checks and marks in one atomic step, so two threads calling at once cannot
        // both pass.
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed."); // Each call can be executed once.
        }
        HttpResponse response;
        try {
            response = transport.execute();
        } catch (HttpException he) {
            // Only HttpException is caught; other runtime exceptions from the transport still
            // propagate to the caller.
            response = HttpResponse.fromException(he);
            if (Logger.DEBUG) {
                Logger.e(TAG, "http request failed!!!", he);
            }
        }
        return response;
    }

    @Override
    @Deprecated
    public void cancel() {
        // 不支持取消Http操作
    }

    @Override
    @Deprecated
    public boolean isCanceled() {
        // Always false, since cancel does nothing.
        return false;
    }

    @Override
    public void enqueue(final DbCallback db) {
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");  // Each call can be executed once.
        }
        // The flag is already set before the task is queued, so isExecuted reports true while the
        // request is still pending.
        EXECUTOR.getExecutor().execute(new NamedRunnable("v-http-request") {
            @Override
            protected void runTask() {
                HttpResponse response = null;
                HttpException he = null;
                try {
                    response = transport.execute();
                } catch (HttpException e) {
                    he = e;
                    response = HttpResponse.fromException(he);
                    if (Logger.DEBUG) {
                        Logger.e(TAG, "http request failed!!!", he);
                    }
                }
                // The response built from the exception is not passed on; onFailure receives only
                // the exception.
                if (he == null) {
                    db.onResponse(HttpCall.this, response);
                } else {
                    db.onFailure(HttpCall.this, he);
                }
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return executed.get();
    }
}
