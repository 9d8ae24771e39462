/*
 * Builds a trace-type event from an id and parameters; the trace id and the carried parameters sit
 * in fields that the getters return as they are held.
 */
package com.vivo.analytics.trace;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

/** An event on a path through the app; events of one trace share its trace id. */
public class TraceEvent extends Event {
    private String traceId;
    private Map<String, String> pierceParams;

    public TraceEvent(String eventId, Map<String, String> params) {
        super(eventId, params, Event.EVENT_TYPE_TRACE);
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Returns the held map itself, so changes made to it show in this event.
     */
    public Map<String, String> getCommitPierceParams() {
        return pierceParams;
    }
}
