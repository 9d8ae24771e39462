/*
 * Turns analytics events into JSON and into database records, and builds the shared "common" block
 * that upload payloads carry. Subclasses supply the per-event JSON and the payload serializers,
 * and they call this class's common-block helpers. Those helpers read the CommonParams given to
 * setInfoProvider, so that setter must run before any serializer or wrapCommonJson is used.
 */
package com.vivo.analytics.core.convert;

import android.text.TextUtils;

import com.vivo.analytics.core.common.CommonParams;
import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTags;
import com.vivo.analytics.core.event.EventEntity;
import com.vivo.analytics.core.log.Logger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventConverter {
    private static final String TAG = "Converter";
    /**
     * Supplies the device and app fields for the common block; it stays null until setInfoProvider
     * is called.
     */
    private CommonParams infoProvider;

    public abstract JSONObject convertEvent(Event event);

    public abstract String serializeEvents(ConfigImpl configImpl, List<Event> list);

    public abstract String serializeRecords(ConfigImpl configImpl, List<EventEntity> list, EventEntity eventEntity);

    /**
     * A JSON already attached to the event wins over convertEvent, so a precomputed body is stored
     * unchanged. If neither gives JSON, the result is null.
     */
    public EventEntity toRecord(Event event, int parentId) {
        JSONObject json = null;
        if (EventTags.getParamJson(event) != null) {
            json = EventTags.getParamJson(event);
        } else {
            json = convertEvent(event);
        }
        EventEntity record = null;
        if (json != null) {
            record = new EventEntity();
            String str = json.toString();
            record.setData(str);
            record.setEventId(event.getEventId());
            record.setDataType(1);
            record.setCreatedAt(event.getCreateTime());
            // The size is counted in bytes of the platform default charset, not in characters:
            // under UTF-8 the string "é" gives 2.
            record.setDataSize(str.getBytes(Charset.defaultCharset()).length);
            record.setOriginType(event.getOriginType());
            record.setParentId(parentId);
        }
        return record;
    }

    public List<EventEntity> toRecords(List<Event> events, int parentId) {
        List<EventEntity> list = new ArrayList<>();
        for (Event event : events) {
            list.add(toRecord(event, parentId));
        }
        return list;
    }

    public void setInfoProvider(CommonParams provider) {
        infoProvider = provider;
    }

    /**
     * Starts from the provider's params map and adds appId, session_id (the provider's init time)
     * and app_version_name when it is non-empty. A null map gives null with nothing added. An
     * exception stops further keys but keeps those already put.
     */
    private JSONObject buildCommonJson(String appId) {
        JSONObject commonJson = mapToJson(infoProvider.getParams());
        if (commonJson != null) {
            try {
                commonJson.put("appId", appId);
                commonJson.put("session_id", infoProvider.getInitTime());
                String appVersion = infoProvider.getSecondValue(appId);
                if (!TextUtils.isEmpty(appVersion)) {
                    commonJson.put("app_version_name", appVersion);
                }
            } catch (Exception e) {
                if (Logger.ENABLED) {
                    Logger.debug(TAG, "getCommonJson", e);
                }
            }
        }
        return commonJson;
    }

    /**
     * If the common block is null, put removes the key, so the result is an empty object.
     */
    public JSONObject wrapCommonJson(String appId) {
        JSONObject json = new JSONObject();
        try {
            json.put("common", buildCommonJson(appId));
        } catch (JSONException e) {
            if (Logger.ENABLED) {
                Logger.debug(TAG, "getCommonJsonForUpload", e);
            }
        }
        return json;
    }

    JSONObject buildCommonJsonWithImei(ConfigImpl cfgImpl) {
        JSONObject json = buildCommonJson(cfgImpl.getAppId());
        try {
            json.put("imei", infoProvider.getIdentifier(cfgImpl));
        } catch (JSONException e) {
            if (Logger.ENABLED) {
                Logger.debug(TAG, "getCommonJsonForUpload", e);
            }
        }
        return json;
    }

    /**
     * Reuses the "common" object stored inside the record's data and refreshes only its imei, so
     * payloads built from stored records keep the fields they were saved with. Data without
     * "common" falls back to a freshly built block, and unparseable data gives null.
     */
    JSONObject buildCommonJsonFromRecord(ConfigImpl cfgImpl, EventEntity record) {
        JSONObject json = null;
        try {
            JSONObject commonJson = new JSONObject(record.getData());
            if (commonJson.has("common")) {
                json = commonJson.getJSONObject("common");
                json.put("imei", infoProvider.getIdentifier(cfgImpl));
            } else {
                json = buildCommonJsonWithImei(cfgImpl);
            }
        } catch (JSONException e) {
            if (Logger.ENABLED) {
                Logger.debug(TAG, "getCommonJsonForUpload", e);
            }
        }
        return json;
    }

    /**
     * Copies the map as strings. A null value becomes "none" and a null key becomes "null":
     * {a=null, b=1} gives {"a":"none","b":"1"}. A null map gives null.
     */
    JSONObject mapToJson(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = String.valueOf(entry.getKey());
                String value = "none";
                if (entry.getValue() != null) {
                    value = String.valueOf(entry.getValue());
                }
                json.put(key, value);
            }
        } catch (JSONException e) {
            if (Logger.ENABLED) {
                Logger.debug(TAG, "mapToJson", e);
            }
        }
        return json;
    }
}
