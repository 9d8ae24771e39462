/*
 * Declares operations that route configuration, parameters, callbacks and events to a target
 * chosen by a token string. Most methods take that token; updateConfig and setParam do not.
 * NONE_TOKEN is a fixed sentinel token value. The nested adapter makes each add call a no-op and
 * asks subclasses for a sendEvents method instead.
 */
package com.vivo.analytics.core;

import android.content.Context;

import com.vivo.analytics.Callback;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

public interface EventDispatcher {

    public static final String NONE_TOKEN = "@none@";

    public void init(Context context, String appId, String token);

    public void updateConfig(Config config);

    public void enable(String token);

    public void disable(String token);

    public void setConfig(String token, Config config);

    public void setParam(String name, String value);

    public void setNamedParam(String token, String name, String value);

    public void setReportUrl(String token, String url);

    public void setCallback(String token, Callback callback);

    public void setTraceIdCallback(String token, TraceIdCallback callback);

    public void setPierceParamsCallback(String token, PierceParamsCallback callback);

    public void addEvent(String token, Event event);

    public void addEvents(String token, List<Event> events);

    public void addEventImmediately(String token, Event event);

    public void addEventsImmediately(String token, List<Event> events);

    public void flushEvents(String token);

    /**
     * Base implementation whose event-adding methods do nothing.
     */
    public static abstract class EventDispatcherAdapter implements EventDispatcher {

        /**
         * The four add methods are final empty bodies, so a subclass cannot take in events through
         * them and supplies sendEvents instead.
         */
        @Override
        public final void addEventImmediately(String token, Event event) {
        }

        @Override
        public final void addEventsImmediately(String token, List<Event> events) {
        }

        @Override
        public final void addEvent(String token, Event event) {
        }

        @Override
        public final void addEvents(String token, List<Event> events) {
        }

        /**
         * Takes a batch of events for one token. What is done with them is left to each subclass.
         */
        public abstract void sendEvents(String token, List<Event> events);
    }

}
