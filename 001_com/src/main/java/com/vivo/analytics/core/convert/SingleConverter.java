/*
 * Serializes single, non-trace events into the JSON used for storage and upload. convertEvent
 * builds one event object, and the two serializers wrap many objects under "tasks" beside a
 * "common" block that includes imei.
 */
package com.vivo.analytics.core.convert;

import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.event.BaseSingleEvent;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTags;
import com.vivo.analytics.core.event.EventEntity;
import com.vivo.analytics.core.log.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SingleConverter extends EventConverter {
    private static final String TAG = "SingleConverter";

    /**
     * Expects a BaseSingleEvent. Any exception, including a failed cast, is caught after the
     * object exists, so the result can be a partly filled object rather than null. event_time is
     * the time of conversion, not the event's create time.
     */
    @Override
    public JSONObject convertEvent(Event event) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("nt", event.getNetType())
                    .put("nn", event.getNetName())
                    .put("event_time", String.valueOf(System.currentTimeMillis()))
                    .put("duration", ((BaseSingleEvent) event).getDuration())
                    .put("start_time", ((BaseSingleEvent) event).getStartTime())
                    .put("event_id", event.getEventId())
                    .put("userid", event.getUserId())
                    .put("index", EventTags.idOf(event));
            // "params" is added only when the event carries a params map.
            if (EventTags.getParamsRef(event) != null) {
                json.put("params", mapToJson(EventTags.getParamsRef(event)));
            }
        } catch (Exception e) {
            if (Logger.ENABLED) {
                Logger.error(TAG, "convertEvent exception", e);
            }
        }
        return json;
    }

    /**
     * Reads the JSON already attached to each event rather than calling convertEvent. A null or
     * empty list gives an empty string; otherwise the result is {"tasks":[...],"common":{...}}.
     */
    @Override
    public String serializeEvents(ConfigImpl cfgImpl, List<Event> events) {
        JSONArray taskContent;
        JSONObject params = null;
        if (events == null || events.size() <= 0) {
            params = null;
        } else {
            taskContent = new JSONArray();
            for (Event event : events) {
                taskContent.put(EventTags.getParamJson(event));
            }
            params = new JSONObject();
            try {
                params.put("tasks", taskContent);
                params.put("common", buildCommonJsonWithImei(cfgImpl));
            } catch (JSONException e) {
                Logger.error(TAG, e.toString());
            }
        }
        return params != null ? params.toString() : "";
    }

    @Override
    public String serializeRecords(ConfigImpl cfgImpl, List<EventEntity> list, EventEntity firstRecord) {
        JSONObject json = null;
        if (list == null || list.isEmpty()) {
            json = null;
        } else {
            if (Logger.ENABLED) {
                Logger.debug(TAG, "getEntityJsonString:" + cfgImpl.getAppId());
            }
            try {
                JSONObject commonJson = firstRecord != null ? buildCommonJsonFromRecord(cfgImpl, firstRecord)
                        : buildCommonJsonWithImei(cfgImpl);
                JSONArray taskContent = new JSONArray();
                for (EventEntity record : list) {
                    taskContent.put(new JSONObject(record.getData()));
                }
                json = new JSONObject();
                json.put("tasks", taskContent);
                json.put("common", commonJson);
                // Verbose logging prints the whole payload.
                if(Logger.VERBOSE) {
                    Logger.debug(TAG, "getEntityJsonString:" + json);
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
        return json != null ? json.toString() : "";
    }
}
