/*
 * Each instance owns the per-type state that tasks read through getters. It hands store, sendNow
 * and sendStored to its TaskContext, which chains tasks on the app's queue. The CallbackDispatcher
 * built in the constructor points back at this session, so onRespond runs sendStored again with
 * the result's name. The delayScheduled flag keeps at most one timer pending; store and failed
 * immediate uploads request one, and the timer clears the flag before sending.
 */
package com.vivo.analytics.core.pipeline;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.callback.CallbackDispatcher;
import com.vivo.analytics.core.callback.CallbackType;
import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.convert.ConverterFactory;
import com.vivo.analytics.core.convert.EventConverter;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventDatabase;
import com.vivo.analytics.core.pipeline.queue.TaskQueue;
import com.vivo.analytics.core.task.TaskContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An app's events of one type: their database, converter, counters and limits. Stored events are
 * sent after the config's delay, and again whenever the pipeline asks for more (its results
 * "limitReport" and "uploadDelayContinue").
 */
public class TaskSession implements Callback {
    private final CoreContextImpl core;
    private final int eventType;
    private final ConfigImpl config;
    private final EventConverter converter;
    private final EventDatabase database;
    private final TrafficLimiter trafficLimiter = new TrafficLimiter();
    /**
     * Counters are keyed by int and created on first request. computeIfAbsent gives two callers of
     * the same key the same counter, even from different threads.
     */
    private final Map<Integer, AtomicInteger> counters = new ConcurrentHashMap<>();
    private final AtomicInteger sendingDelayCount = new AtomicInteger();
    /**
     * True while a delayed upload is posted and has not yet started.
     */
    private final AtomicBoolean delayScheduled = new AtomicBoolean();
    private final TaskContext tasks;

    TaskSession(CoreContextImpl core, int eventType, ConfigImpl config, TaskQueue queue) {
        this.core = core;
        this.eventType = eventType;
        this.config = config;
        converter = ConverterFactory.createConverter(eventType);
        converter.setInfoProvider(core.getEventQueue());
        database = new EventDatabase(core.getContext(), eventType, core.getAppId());
        CallbackDispatcher dispatcher = new CallbackDispatcher();
        dispatcher.setPipeline(this);
        tasks = new TaskContext(core, this, core.getSession("events-" + eventType, 0), dispatcher, queue);
    }

    void store(List<Event> events) {
        tasks.store(events);
        // Every store ensures a delayed upload is pending afterwards.
        scheduleDelayedUpload();
    }

    void sendNow(List<Event> events) {
        tasks.sendNow(events);
    }

    void sendStored(String action) {
        tasks.sendStored(action);
    }

    /** Sends the stored events once the config's delay has passed, unless that is planned already. */
    public void scheduleDelayedUpload() {
        // compareAndSet lets only the first caller post. Later calls before the timer fires do
        // nothing; for example, ten stores in a row give one upload after getDelayMillis.
        if (delayScheduled.compareAndSet(false, true)) {
            core.getHandler().postDelayed(() -> {
                // The flag is cleared before sending, so a store made during this upload plans a
                // new timer instead of being left without one.
                delayScheduled.set(false);
                sendStored(CallbackType.DELAY_REPORT);
            }, config.getDelayMillis());
        }
    }

    /** The pipeline's own results that ask for another upload of stored events. */
    @Override
    public void onRespond(int code, String name, List<Event> events, String msg) {
        // Every result routed here starts another query of stored events, with the result's name
        // as the action.
        sendStored(name);
    }

    public ConfigImpl getConfig() {
        return config;
    }

    public int getEventType() {
        return eventType;
    }

    public AtomicInteger getAtomicCounter(int key) {
        // Two threads asking for the same new key get one shared counter.
        return counters.computeIfAbsent(key, k -> new AtomicInteger());
    }

    public AtomicInteger getSendingDelayCount() {
        return sendingDelayCount;
    }

    public TrafficLimiter getTrafficLimiter() {
        return trafficLimiter;
    }

    public EventConverter getEventConverter() {
        return converter;
    }

    public EventDatabase getEventDatabase() {
        return database;
    }
}
