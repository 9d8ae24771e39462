/*
 * Public static helpers around Event's package-private tag store and setters. They let code
 * outside the event package attach parsed parameter JSON, parameter byte length and an EventConfig
 * to an event, and read decisions derived from that config. Where no config is attached, each
 * decision falls back to a fixed default.
 */
package com.vivo.analytics.core.event;

import com.vivo.analytics.core.common.EventConfig;
import com.vivo.analytics.monitor.MonitorEvent;
import com.vivo.analytics.single.SingleEvent;

import java.util.Map;

import org.json.JSONObject;

public class EventTags {
    private static final String KEY_PREFIX            = "com.vivo.analytics.";
    private static final String PARAM_JSON_KEY        = KEY_PREFIX + "param_json";
    private static final String PARAM_LENGTH_KEY      = KEY_PREFIX + "param_length";
    private static final String EVENT_CONFIG_KEY      = KEY_PREFIX + "event_config";

    public static void setParamJson(String key, Event event, JSONObject obj) {
        event.setTag(PARAM_JSON_KEY, obj);
    }

    public static JSONObject getParamJson(Event event) {
        return (JSONObject) event.getTag(PARAM_JSON_KEY);
    }

    public static void setParamLength(Event event, int length) {
        event.setTag(PARAM_LENGTH_KEY, length);
    }

    /**
     * A null event gives -1, which no real event has, since ids start at 1.
     */
    public static int idOf(Event event) {
        return event != null ? event.getId() : -1;
    }

    /**
     * An absent tag reads as 0; a stored value is unboxed from the Integer that setParamLength
     * boxed.
     */
    public static int getParamLength(Event event) {
        Object value = event.getTag(PARAM_LENGTH_KEY);
        if (value == null) {
            return 0;
        } else {
            return (int) value;
        }
    }

    /**
     * Without a config an event counts as disabled; isConfigEnabled applies the same rule.
     */
    public static boolean isEventEnabled(Event event) {
        EventConfig config = getEventConfig(event);
        if (config == null) {
            return false;
        }
        return config.isEnabled();
    }

    public static void setEventConfig(Event event, EventConfig config) {
        event.setTag(EVENT_CONFIG_KEY, config);
    }

    public static EventConfig getEventConfig(Event event) {
        return (EventConfig) event.getTag(EVENT_CONFIG_KEY);
    }

    public static void setNetType(Event event, String netType) {
        event.setNetType(netType);
    }

    public static void setNetName(Event event, String netName) {
        event.setNetName(netName);
    }

    public static void setOriginType(Event event, int type) {
        event.setOriginType(type);
    }

    public static void setUserId(Event event, String userId){
        event.setUserId(userId);
    }

    public static void clearParams(Event event) {
        event.getParamsInternal().clear();
    }

    /**
     * Returns the live map, so writes change the event itself, unlike Event.getParams, which
     * copies.
     */
    public static Map<String, String> getParamsRef(Event event) {
        return event.getParamsInternal();
    }

    /**
     * The config decides when present; otherwise only origin type 11 means delay. Result uses this
     * to pick upload type 0 or 1.
     */
    public static boolean isDelayEvent(Event ev) {
        EventConfig config = getEventConfig(ev);
        if (config == null) { // 没有事件配置
            return ev.getOriginType() == Event.ORIGIN_TYPE_DELAY;
        }
        return config.isDelay(ev);
    }

    public static boolean isConfigFlagged(Event ev) {
        EventConfig config = getEventConfig(ev);
        return config != null && config.isFlagged();
    }

    public static boolean isConfigEnabled(Event ev) {
        EventConfig config = getEventConfig(ev);
        return config != null && config.isEnabled();
    }

    /**
     * userContext 1 never intercepts, and any value at or below -1 always does. For 0 or values
     * above 1, the event config decides, and without one only localConf 1 intercepts. Example:
     * userContext 0, no config, localConf 1 gives true.
     */
    public static boolean shouldIntercept(Event ev, int userContext, int localConf) {
        if (userContext == 1) {
            return false;
        }
        if (userContext <= -1) {
            return true;
        }
        EventConfig config = getEventConfig(ev);
        if (config != null) { // 先取事件配置
            return config.shouldIntercept();
        }
        // 没有事件配置，回落至localConf
        return localConf == 1;
    }

    /**
     * Passes the single event's own params map (a SingleEvent has no other).
     */
    public static MonitorEvent toMonitorEvent(SingleEvent singleEvent) {
        return new MonitorEvent(singleEvent.getEventId(), singleEvent.getStartTime(),
                singleEvent.getDuration(), singleEvent.getParams());
    }
}
