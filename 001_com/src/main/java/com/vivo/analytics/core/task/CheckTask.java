/*
 * Run by tasks before events are stored or sent. checkCount trims a type's database to the
 * config's maxSize. checkEvents edits the given list in place: it removes forbidden events and
 * tags the rest. The pageSize passed to checkCount appears only in the log line.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTags;
import com.vivo.analytics.core.event.EventDatabase;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.pipeline.TaskSession;
import com.vivo.analytics.core.util.NetUtils;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

/** Checks before storing or sending: the events allowed and made ready, the stored count kept to the config's bound. */
class CheckTask {
    private static final String TAG = "CheckTask";
    private final TaskSession session;
    private final String action;

    CheckTask(TaskSession session, String action) {
        this.session = session;
        this.action = action;
    }

    /** Drops the oldest stored events beyond the config's maxSize, before a page of pageSize is read. */
    void checkCount(int pageSize) {
        ConfigImpl config = session.getConfig();
        EventDatabase database = session.getEventDatabase();
        // trim returns how many rows it removed; zero means the table was already within the
        // bound.
        int dropped = database.trim(config.getAppId(), config.getMaxSize());
        // Logs only when something was dropped and logging is on.
        if (dropped > 0 && Logger.ENABLED) {
            Logger.info(TAG, action + ": dropped " + dropped + " oldest events beyond " + config.getMaxSize()
                    + " before reading " + pageSize);
        }
    }

    /**
     * Leaves out the events their config (attached when the app took them) forbids, clears parameters over the size limit, and gives
     * each the network it happened on and its JSON form.
     */
    void checkEvents(List<Event> events) {
        // The network is read once for the whole batch, so every event gets the network at check
        // time.
        int netType = NetUtils.getNetType();
        Iterator<Event> it = events.iterator();
        // Iterator.remove drops events from the caller's own list. After the call the list holds
        // only events that will go on, and it may be empty.
        while (it.hasNext()) {
            Event event = it.next();
            // Events with no config attached are kept; only an attached config that is disabled
            // removes an event.
            if (EventTags.getEventConfig(event) != null && !EventTags.isConfigEnabled(event)) {
                it.remove();
                continue;
            }
            if (event.isParamsIllegal()) {
                EventTags.clearParams(event);
            }
            EventTags.setNetType(event, String.valueOf(netType));
            // Any type other than Wi-Fi or none is named "mobile".
            EventTags.setNetName(event, netType == NetUtils.NET_WIFI ? "wifi" : netType == NetUtils.NET_NONE ? "none" : "mobile");
            JSONObject json = session.getEventConverter().convertEvent(event);
            EventTags.setParamJson(null, event, json);
            // Byte length of the JSON text in the platform's default charset, or 0 when the
            // converter gave no JSON. For example, {"a":"é"} is 9 chars but 10 bytes in UTF-8.
            EventTags.setParamLength(event, json != null ? json.toString().getBytes(Charset.defaultCharset()).length : 0);
        }
    }
}
