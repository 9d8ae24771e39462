/*
 * A single-method listener: one call reports a code, a name, the events affected and a message
 * together.
 */
package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/** The host's listener for what became of its events (stored, sent, refused), with a code and a message. */
public interface Callback {

    void onRespond(int code, String name, List<Event> events, String msg);
}
