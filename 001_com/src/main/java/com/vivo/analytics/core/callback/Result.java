/*
 * Carries one outcome: a code, a callback name, a message, optional events and an optional
 * exception. Instances come from a shared pool via obtain and are filled by a setup method. They
 * may then be marked failed and go to CallbackDispatcher, whose dispatch recycles them, so a
 * dispatched instance must not be touched again.
 */
package com.vivo.analytics.core.callback;

import android.text.TextUtils;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTags;

import java.util.List;

/**
 * 回调结果
 * 通过对象池复用
 */
public class Result {
    private static final String TAG = "Result";

    // result pool
    Result next;
    private static Result sPool;
    private static final int MAX_POOL_SIZE = 8;
    private static int sPoolSize = 0;
    public static final Object LOCK = new Object();

    /**
     * Pops the pool head under LOCK; an empty pool gives a new instance, built outside the lock.
     */
    public static Result obtain() {
        synchronized (LOCK) {
            if (sPool != null) {
                Result result = sPool;
                sPool = sPool.next;
                result.next = null;
                sPoolSize--;
                return result;
            }
        }
        return new Result();
    }


    /**
     * Clears every field first so a pooled instance keeps no events or exception, then pushes it
     * onto the pool. Once eight instances are pooled, further ones are left for garbage
     * collection.
     */
    public void recycle() {
        this.key = null;
        this.code = 0;
        this.name = null;
        this.eventType = -1;
        this.uploadType = -1;
        this.eventIds = null;
        this.events = null;
        this.message = null;
        this.exception = null;
        synchronized (LOCK) {
            if (sPoolSize < MAX_POOL_SIZE) {
                this.next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private String key; // 关键字
    private int code;
    private String name;
    private int eventType;
    private int uploadType; // 1RealTimeData，0DelayData
    private String eventIds;
    private List<Event> events;
    private String message;
    private Exception exception;

    public Result setup(String key, int code, String message) {
        return setupAll(key, null, code, null, message);
    }

    public Result setupWithEvents(String key, List<Event> events, int code, String message) {
        return setupAll(key, events, code, null, message);
    }

    public Result setupWithSub(String key, int code, String name, String message) {
        return setupAll(key, null, code, name, message);
    }

    public Result setupWithCode(String key, int code, int type, String message) {
        // Type 4 maps to init and 6 to manualReport. Any other type gives an empty name and, with
        // no events, a null name, so PubCallback drops the result.
        return setupWithSub(key, code, mapCallbackName(type, ""), message);
    }

    /**
     * An empty name falls back to the first event, so events starting with an origin-type-11 event
     * name the result onDelayEvent. With neither events nor a name, the name stays as it was,
     * which is null for a fresh or recycled instance.
     */
    public Result setupAll(String key, List<Event> events, int code, String name, String message) {
        this.key = key;
        this.code = code;
        this.events = events;
        this.message = message;
        if (TextUtils.isEmpty(name)) {
            initNameFromFirstEvent(); // start with first event
        } else {
            this.name = name;
        }
        // Type, upload mode and id list all read events, so they must follow its assignment.
        this.eventType = readEventType();
        this.uploadType = readUploadType();
        this.eventIds = joinEventIds();
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getEventType() {
        return eventType;
    }

    public int getUploadType() {
        return uploadType;
    }

    public Exception getException() {
        return exception;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void initNameFromFirstEvent() {
        if (events != null && !events.isEmpty()) {
            this.name = callbackNameOf(events.get(0));
        }
    }

    /**
     * Call this after setup, as the text uses name and message: name init with message timeout
     * gives init : timeout. ExceptionCallback later throws or logs it.
     */
    public void markFailed(boolean failed) {
        if (failed) {// 产生异常，标记为失败
            exception = new RuntimeException(name + " : " + message);
        }
    }

    public String getMessage() {
        return message;
    }

    /**
     * Prints only non-empty fields, such as [eventIds:a,b][msg:ok]; with neither field set, the
     * text is empty.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        appendField("eventIds", eventIds, sb);
        appendField("msg", message, sb);
        return sb.toString();
    }

    private void appendField(String field, String vaue, StringBuilder sb) {
        if (!TextUtils.isEmpty(vaue)) {
            sb.append("[").append(field).append(":").append(vaue).append("]");
        }
    }

    private int readEventType() {
        if (events == null || events.isEmpty()) {
            return -1;
        }
        return events.get(0).getEventType();
    }

    /**
     * Ids a, b and c join to a,b,c; no events give the empty string.
     */
    private String joinEventIds() {
        if (events == null || events.isEmpty()) {
            return "";
        }
        int size = events.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                sb.append(events.get(i).getEventId());
            } else {
                sb.append(events.get(i).getEventId()).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * The event config wins when present, else the origin type decides. So the upload type can
     * disagree with the name, which callbackNameOf takes from origin type alone.
     */
    private int readUploadType() {
        if (events == null || events.isEmpty()) {
            return -1;
        }
        Event first = events.get(0);
        return EventTags.isDelayEvent(first) ? Event.UPLOAD_TYPE_DELAY : Event.UPLOAD_TYPE_IMMEDIATE;
    }

    /**
     * Only origin 11 means delay; any other value, including an unset 0, gives onImmediateEvent.
     */
    private String callbackNameOf(Event event) {
        if (event == null) {
            return "unknown";
        }
        return event.getOriginType() == Event.ORIGIN_TYPE_DELAY ? CallbackType.ON_DELAY_EVENT : CallbackType.ON_IMMEDIATE_EVENT;
    }

    // 4对应init，6对应manualReport，其余返回默认值
    private String mapCallbackName(int type, String dft) {
        if (type != 4) {
            if (type == 6) {
                dft = CallbackType.MANUAL_REPORT;
            }
        } else {
            dft = CallbackType.INIT;
        }
        return dft;
    }
}
