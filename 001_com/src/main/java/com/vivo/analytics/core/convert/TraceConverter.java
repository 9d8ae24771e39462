/*
 * Serializes trace events into the JSON used for storage and upload. It follows the same flow as
 * the single-event converter, but payload arrays go under "session", and each event also carries
 * trace_id and optional preparams.
 */
package com.vivo.analytics.core.convert;

import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTags;
import com.vivo.analytics.core.event.EventEntity;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.trace.TraceEvent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TraceConverter extends EventConverter {
    private static final String TAG = "TraceConverter";

    @Override
    public JSONObject convertEvent(Event event) {
        JSONObject e = null;
        if (event != null) {
            e = new JSONObject();
            try {
                e.put("event_time", Long.valueOf(event.getCreateTime()))
                        .put("event_id", event.getEventId())
                        .put("trace_id", ((TraceEvent) event).getTraceId())
                        .put("nt", event.getNetType())
                        .put("nn", event.getNetName())
                        .put("userid", event.getUserId())
                        .put("index", EventTags.idOf(event));
                Map<String, String> map = EventTags.getParamsRef(event);
                if (map != null) {
                    e.put("params", mapToJson(map));
                }
                // Writes the trace event's commit pierce params under "preparams", and only when
                // they are present.
                Map<String, String> preMap = ((TraceEvent) event).getCommitPierceParams();
                if (preMap != null) {
                    e.put("preparams", mapToJson(preMap));
                }
            } catch (JSONException ex) {
                Logger.error(TAG, ex.toString());
            }
        }
        return e;
    }

    /**
     * Reads each event's attached JSON. A null or empty list gives an empty string; otherwise the
     * result is {"session":[...],"common":{...}} with imei.
     */
    @Override
    public String serializeEvents(ConfigImpl cfgImpl, List<Event> events) {
        JSONObject json = null;
        if (events == null || events.size() <= 0) {
            json = null;
        } else {
            JSONArray content = new JSONArray();
            for (Event event : events) {
                content.put(EventTags.getParamJson(event));
            }
            json = new JSONObject();
            try {
                json.put("session", content);
                json.put("common", buildCommonJsonWithImei(cfgImpl));
            } catch (JSONException e) {
                Logger.error(TAG, e.toString());
            }
        }
        return json != null ? json.toString() : "";
    }

    @Override
    public String serializeRecords(ConfigImpl cfgImpl, List<EventEntity> list, EventEntity firstRecord) {
        JSONObject json = null;
        JSONObject commonJson;
        if (list == null || list.isEmpty()) {
            json = null;
        } else {
            try {
                commonJson = firstRecord != null ? buildCommonJsonFromRecord(cfgImpl, firstRecord)
                        : buildCommonJsonWithImei(cfgImpl);
                JSONArray content = new JSONArray();
                for (EventEntity record : list) {
                    content.put(new JSONObject(record.getData()));
                }
                json = new JSONObject();
                json.put("session", content);
                json.put("common", commonJson);
            } catch (JSONException e) {
                Logger.error(TAG, e.toString());
            }
        }
        return json != null ? json.toString() : "";
    }
}
