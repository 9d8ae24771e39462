/*
 * Turns a JSON message into a single event and hands it to the tracker for immediate reporting.
 * parse must run first: it fills the event field, and execute reads it, logging an error and
 * sending nothing while it is still null.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.utils.JsonUtils;
import com.vivo.analytics.single.SingleEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SingleImmeReportCommand extends BaseReportCommand {
    private static final String TAG = "ReportSingleImmeCommand";
    private SingleEvent singleEvent;

    public SingleImmeReportCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback);
        if (Logger.enabled) {
            Logger.debug(TAG, "ReportSingleImmeCommand() enter");
        }
    }

    @Override
    public void parse(JSONObject json) {
        if (json != null) {
            // Missing fields fall back to an empty id and "0" for start time and duration, all
            // kept as strings.
            String eventId = JsonUtils.getString(json, "event_id", "");
            String startTime = JsonUtils.getString(json, "start_time", "0");
            String duration = JsonUtils.getString(json, "duration", "0");
            Map<String, String> paramMap = new HashMap<>();
            Iterator<String> iterator;
            JSONObject paramsJson = JsonUtils.getJSONObject(json, "params");
            if (paramsJson != null) {
                iterator = paramsJson.keys();
            } else {
                iterator = null;
            }
            // Without a params object no event is built, so after a first parse execute finds the
            // field null and reports nothing, even when event_id is present.
            if (iterator == null) {
                return;
            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each params value is read as a string, empty when missing, so {"a":"1"} becomes
                // a map with key a and value 1.
                paramMap.put(key, JsonUtils.getString(paramsJson, key, ""));
            }
            this.singleEvent = new SingleEvent(eventId, startTime, duration, paramMap);
        }
    }

    @Override
    public void execute() {
        if (this.singleEvent == null) {
            if (Logger.enabled) {
                Logger.error(TAG, "doExcute(),mSingleData is null .....");
            }
            return;
        }
        VivoTracker.onImmediateEvent(this.singleEvent);
    }
}
