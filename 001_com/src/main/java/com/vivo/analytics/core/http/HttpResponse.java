/*
 * Holds the result of one upload call. create builds a response from the server's code, body and
 * headers. fromException builds a failure with code -1, an empty body and no headers. isSuccess
 * therefore needs both that no exception is held and a 2xx code.
 */
package com.vivo.analytics.core.http;

import com.vivo.analytics.core.exception.HttpException;

import java.util.Collections;
import java.util.Map;

/** The data server's answer, or the failure that stood in for one (code -1). */
public class HttpResponse {
    private final int code;
    private final String body;
    private final Map<String, String> headers;
    /**
     * Set only by fromException; create always leaves it null.
     */
    private final HttpException exception;

    private HttpResponse(int code, String body, Map<String, String> headers, HttpException exception) {
        this.code = code;
        this.body = body;
        this.headers = headers;
        this.exception = exception;
    }

    public static HttpResponse create(int code, String body, Map<String, String> headers, int netType,
                                      int requestLength, int responseLength) {
        return new HttpResponse(code, body, headers, null);
    }

    public static HttpResponse fromException(HttpException exception) {
        return new HttpResponse(-1, "", Collections.<String, String>emptyMap(), exception);
    }

    public boolean isSuccess() {
        // Accepts 200 through 299 inclusive. A 304, or the failure code -1, counts as not
        // successful.
        return exception == null && code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
