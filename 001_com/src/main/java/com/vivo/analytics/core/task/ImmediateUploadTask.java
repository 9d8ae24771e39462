/*
 * Runs first in the send-now chain. It checks the events, then tries one upload to the trace or
 * single immediate URL, unless reporting is disabled or today's type 1 limit is reached off Wi-Fi.
 * On success interrupt stops the chain, so the storage task that follows does not run. On failure
 * the same list goes on to be stored, and a delayed upload is planned.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.callback.CallbackType;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.NetUtils;

import java.util.List;

/** Sends events as they come; when they cannot be sent they go on to be stored, and a delayed upload is planned. */
public class ImmediateUploadTask extends BaseTask<List<Event>, List<Event>> {

    public ImmediateUploadTask() {
        super(ThreadNames.IMM_UPLOAD);
    }

    @Override
    protected List<Event> apply(List<Event> events) {
        new CheckTask(session, action).checkEvents(events);
        // The check removed every event, so there is nothing to send or store and the chain stops
        // here.
        if (events.isEmpty()) {
            interrupt();
            return events;
        }
        ConfigImpl cfg = session.getConfig();
        int netType = NetUtils.getNetType();
        boolean sent = false;
        // A disabled report or a reached limit counts as not sent, so those events fall through to
        // storage.
        if (!cfg.isReportDisabled() && !session.getTrafficLimiter().checkTrafficLimit(1, cfg, netType)) {
            String body = session.getEventConverter().serializeEvents(cfg, events);
            String url = session.getEventType() == Event.EVENT_TYPE_TRACE ? cfg.getTraceImdUrl() : cfg.getSingleImdUrl();
            sent = new UploadRequest(config.getRequestManager(), ThreadNames.IMM_UPLOAD, url, body, cfg.getNetType()).send();
            if (sent) {
                // Counted as type 1 only on success, so failed attempts do not use up the day's
                // limit.
                session.getTrafficLimiter().record(1, events.size(), body.length(), netType);
            }
        }
        dispatcher.dispatch(Result.obtain().setupWithEvents(appId, events,
                sent ? CallbackType.CODE_1000 : CallbackType.CODE_2000, sent ? "sent" : "not sent, stored"));
        if (sent) {
            interrupt();
        } else {
            session.scheduleDelayedUpload();
        }
        return events;
    }
}
