/*
 * Tags an SDK self-monitoring event with EVENT_TYPE_MONITOR, passing the id, start time, duration
 * and parameters straight to BaseSingleEvent.
 */
package com.vivo.analytics.monitor;

import com.vivo.analytics.core.event.BaseSingleEvent;
import com.vivo.analytics.core.event.Event;

import java.util.Map;

/** A single event the SDK records about itself. */
public class MonitorEvent extends BaseSingleEvent {

    public MonitorEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        super(eventId, startTime, duration, params, Event.EVENT_TYPE_MONITOR);
    }
}
