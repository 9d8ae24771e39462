/*
 * Extends Event with a start time and a duration, kept as final strings exactly as given. The
 * constructor passes the id, params and event type up to Event unchanged.
 */
package com.vivo.analytics.core.event;

import java.util.Map;

/** An event that stands alone: it has its own start time and duration. */
public class BaseSingleEvent extends Event {
    private final String startTime;
    private final String duration;

    public BaseSingleEvent(String eventId, String startTime, String duration, Map<String, String> params, int eventType) {
        super(eventId, params, eventType);
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }
}
