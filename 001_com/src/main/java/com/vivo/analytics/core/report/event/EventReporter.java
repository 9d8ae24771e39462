/*
 * Builds a one-line description of an upload failure and logs it with the request's URL and
 * sequence. with wraps a request, one error method sets the text, and report writes it. Each error
 * method replaces the text instead of adding to it, so only the last call before report shows.
 * Calling report without any error method logs an empty description.
 */
package com.vivo.analytics.core.report.event;

import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.log.Logger;

/** Reports a failed upload; the report is written to the log. */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private final HttpRequest request;
    private String what = "";

    private EventReporter(HttpRequest request) {
        this.request = request;
    }

    public static EventReporter with(HttpRequest request) {
        return new EventReporter(request);
    }

    public EventReporter responseError(int netType, int code, String body) {
        what = "response " + code + " on net " + netType + ": " + body;
        return this;
    }

    public EventReporter httpCodeError(int netType, int code, Throwable e, long startTime, long useTime) {
        // The text includes the elapsed useTime but not startTime.
        what = "http code " + code + " on net " + netType + " after " + useTime + " ms: " + e;
        return this;
    }

    public EventReporter requestError(int netType, Throwable e, long startTime, long useTime) {
        what = "request failed on net " + netType + " after " + useTime + " ms: " + e;
        return this;
    }

    public EventReporter bodyOversize(long size) {
        what = "body of " + size + " bytes";
        return this;
    }

    public EventReporter encodeError(Throwable e) {
        what = "encoding failed: " + e;
        return this;
    }

    public EventReporter encryptLengthError(int before, int after) {
        what = "encrypted length " + after + " from " + before;
        return this;
    }

    public void report() {
        // Logged at error level whatever the Logger flags are.
        Logger.error(TAG, request.getUrl() + " #" + request.getSequence() + ": " + what);
    }
}
