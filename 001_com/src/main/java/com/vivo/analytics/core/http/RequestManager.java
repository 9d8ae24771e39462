/*
 * Turns an HttpRequest into a call bound to the shared HttpSettings. Each newCall returns a fresh
 * HttpCall, and nothing is kept between calls.
 */
package com.vivo.analytics.core.http;

import com.vivo.analytics.database.DbCall;

/** Makes the calls of uploads, with the platform's TLS defaults. */
public class RequestManager {
    private final HttpSettings settings;

    public RequestManager(HttpSettings settings) {
        this.settings = settings;
    }

    @SuppressWarnings("unchecked")
    public DbCall<HttpResponse> newCall(HttpRequest request) {
        return new HttpCall(request, settings, null, null);
    }
}
