/*
 * Turns HttpRequestRunnable into a blocking yes/no upload. send runs the request on the caller's
 * thread, and handleResponse or onRequestError sets sent before send returns it.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.http.RequestManager;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.database.DbCall;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/** One upload of a JSON body, waited for on the calling thread; sent when the server answers with success. */
class UploadRequest extends HttpRequestRunnable {
    private static final String TAG = "UploadRequest";
    private final String url;
    private final String body;
    private final int netPolicy;
    /**
     * Starts false; only handleResponse can set it true.
     */
    private volatile boolean sent;

    UploadRequest(RequestManager requestManager, String threadName, String url, String body, int netPolicy) {
        super(requestManager, threadName, true);
        this.url = url;
        this.body = body;
        this.netPolicy = netPolicy;
    }

    boolean send() {
        run();
        return sent;
    }

    @Override
    protected HttpRequest createRequest() {
        // Returns null for an empty or null body; otherwise the body is sent as UTF-8 bytes with
        // the given network policy.
        return TextUtils.isEmpty(body) ? null : new HttpRequest(url, body.getBytes(StandardCharsets.UTF_8), netPolicy);
    }

    @Override
    public boolean handleResponse(DbCall<HttpResponse> call, HttpResponse response) {
        // A null response counts as a failure; success needs no exception and a 2xx code.
        sent = response != null && response.isSuccess();
        return sent;
    }

    @Override
    public void onRequestError(DbCall<HttpResponse> call, Throwable throwable) {
        sent = false;
        if (Logger.ENABLED) {
            Logger.error(TAG, "upload to " + url + " failed", throwable);
        }
    }
}
