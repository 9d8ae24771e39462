/*
 * Runs one HTTP request as a named task. runTask asks the subclass for a request and enqueues it
 * through the RequestManager. The shared listener then routes the answer to handleResponse or
 * onRequestError, and after that to onRequestFinished. In sync mode the calling thread blocks on a
 * private lock until the answer notifies it or the wait limit passes; in async mode it returns at
 * once. The requestRunning flag lasts from runTask until onRequestFinished, so isRunning reports
 * the task as busy while the answer is pending.
 */
package com.vivo.analytics.core.task;

import android.os.SystemClock;

import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.http.RequestManager;
import com.vivo.analytics.database.DbCall;
import com.vivo.analytics.database.DbCallback;

import java.util.concurrent.TimeUnit;

public abstract class HttpRequestRunnable extends NamedRunnable {
    private static final String TAG = "HttpRequestRunnable";

    /**
     * 成功
     */
    protected static final int CODE_SUCCESS = 0;

    /**
     * 失败
     */
    protected static final int CODE_FAILURE = CODE_SUCCESS+1;

    /**
     * 错误
     */
    protected static final int CODE_ERROR = CODE_FAILURE+1;

    /**
     * 未请求
     */
    protected static final int CODE_NO_REQUEST = CODE_ERROR+1;

    private RequestManager requestManager;
    private final boolean syncRequest;
    /**
     * This is true from the start of runTask until onRequestFinished. It keeps isRunning true
     * after runTask returns, because the response arrives asynchronously.
     */
    private volatile boolean requestRunning = false;
    /**
     * Monitor that pairs the wait in sendRequest with the notifyAll in onRequestFinished; sync
     * mode waits and notifies on it.
     */
    private Object lock = new Object();
    /**
     * Default bound of 60000 ms for the sync wait. Subclasses change it by overriding
     * getMaxWaitMillis.
     */
    private long maxWaitMillis = TimeUnit.SECONDS.toMillis(60);

    public HttpRequestRunnable(RequestManager requestManager, String threadName, boolean syncRequest) {
        super(threadName);
        this.requestManager = requestManager;
        this.syncRequest = syncRequest;
    }

    @Override
    public final boolean isRunning() {
        return super.isRunning() || requestRunning;
    }

    @Override
    protected final void runTask() {
        // Set before sending, so an answer that comes before sendRequest returns clears it for
        // good. A null request means no callback will ever come, so the run finishes here with
        // CODE_NO_REQUEST.
        requestRunning = true;
        if (!sendRequest()) {
            onRequestFinished(CODE_NO_REQUEST);
        }
    }

    protected final boolean sendRequest() {
        HttpRequest request = createRequest();
        if (request != null) {
            synchronized (lock) {
                // Enqueued under the lock, so the answer cannot notify before the wait below starts.
                requestManager.newCall(request).enqueue(requestListener);
                if (syncRequest) {
                    long time = 0;
                    try {
                        // Math.abs turns a negative limit positive, so -5000 waits 5000 ms. A
                        // result of 0 makes Object.wait block with no limit until it is notified.
                        long maxTime = Math.abs(getMaxWaitMillis());
                        if (Logger.DEBUG) {
                            time = SystemClock.elapsedRealtime();
                            Logger.debug(TAG, "sync http request wait max time: " + maxTime + " ms");
                        }
                        // wait releases the lock, which lets the callback thread enter the
                        // synchronized block in onRequestFinished and notify. On timeout the
                        // method still returns true, and requestRunning stays true until the
                        // answer arrives.
                        lock.wait(maxTime);
                        if (Logger.DEBUG) {
                            Logger.debug(TAG, "request use time : "+ (SystemClock.elapsedRealtime()-time) + " ms");
                        }
                    } catch (Exception e) {
                        if (Logger.DEBUG) {
                            Logger.debug(TAG, "request wait() exception!", e);
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    protected long getMaxWaitMillis() {
        return maxWaitMillis;
    }

    /**
     * Called from the listener, or from runTask when no request was made. It wakes the sync waiter
     * first and then clears requestRunning. An override must call super, or isRunning stays true.
     */
    protected void onRequestFinished(int code) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "request finished requestCode: " + code);
        }
        if (syncRequest) {
            synchronized (lock) {
                try {
                    lock.notifyAll();
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        Logger.debug(TAG, "request notifyAll() exception!", e);
                    }
                }
            }
        }
        requestRunning = false;
    }

    /**
     * Shared by every request this runnable sends. A handled response maps to CODE_SUCCESS (0) or
     * CODE_FAILURE (1), depending on handleResponse's result. A transport failure maps to
     * CODE_ERROR (2) after onRequestError runs.
     */
    private DbCallback<HttpResponse> requestListener = new DbCallback<HttpResponse>() {

        @Override
        public void onResponse(DbCall<HttpResponse> dbCall, HttpResponse needClear) {
            boolean handleSuccess = HttpRequestRunnable.this.handleResponse(dbCall, needClear);
            int code = handleSuccess ? CODE_SUCCESS : CODE_FAILURE;
            onRequestFinished(code);
        }

        @Override
        public void onFailure(DbCall<HttpResponse> dbCall, Throwable throwable) {
            HttpRequestRunnable.this.onRequestError(dbCall, throwable);
            onRequestFinished(CODE_ERROR);
        }
    };

    /**
     * @return 子类实现，创建请求request实例
     */
    protected abstract HttpRequest createRequest();

    /**
     * 子类实现，处理请求回调
     * @return true，请求成功；false，请求失败
     */
    public abstract boolean handleResponse(final DbCall<HttpResponse> httpResponseDbCall, final HttpResponse httpResponse);

    public abstract void onRequestError(final DbCall<HttpResponse> httpResponseDbCall, final Throwable throwable);
}
