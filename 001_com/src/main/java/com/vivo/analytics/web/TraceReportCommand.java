/*
 * Builds a trace event from a JSON message and queues it through the tracker's delayed-event call.
 * parse must run before execute, which passes the field on without checking it for null.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.utils.JsonUtils;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TraceReportCommand extends BaseReportCommand {
    private static final String KEY_INTERCEPT = "isIntercept";
    protected TraceEvent mTraceEvent;

    public TraceReportCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback);
    }

    @Override
    public void parse(JSONObject json) {
        // Absent fields default to an empty id, an event type of 0 and, further down, an intercept
        // flag of false.
        String eventId = JsonUtils.getString(json, "event_id", "");
        int eventType = JsonUtils.getInt(json, "event_type", 0);
        Map<String, String> param = parseParams(json, "params");
        Map<String, String> params = parseParams(json, "preparams");
        this.mTraceEvent = new TraceEvent(eventId, eventType, param);
        // The preparams map becomes the pierce parameters only when it is present and non-empty;
        // otherwise they are not set.
        if (!(params == null || params.size() <= 0)) {
            this.mTraceEvent.setPierceParams(params);
        }
        this.mTraceEvent.setInterceptPierce(JsonUtils.getBoolean(json, KEY_INTERCEPT, false));
    }

    /**
     * Reads the object under key into a string map, with empty strings for missing values, or
     * returns null when the key holds no object, so callers must allow for null.
     */
    private Map<String, String> parseParams(JSONObject json, String key) {
        json = JsonUtils.getJSONObject(json, key);
        if (json == null) {
            return null;
        }
        Iterator<String> iterator = json.keys();
        if (iterator != null) {
            Map<String, String> map = new HashMap<>();
            while (iterator.hasNext()) {
                String name = iterator.next();
                map.put(name, JsonUtils.getString(json, name, ""));
            }
            return map;
        }
        return null;
    }

    @Override
    public void execute() {
        VivoTracker.onDelayEvent(this.mTraceEvent);
    }
}
