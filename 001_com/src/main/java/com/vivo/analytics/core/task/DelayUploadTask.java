/*
 * Takes a segment from the query task, serializes its records and posts them to the trace or
 * single delay URL under the config's delay network policy. When the upload succeeds, the traffic
 * limiter counts it as type 0. Either way the segment is flagged and passed on, so the next task
 * can delete or keep it, and a result is dispatched.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.callback.CallbackType;
import com.vivo.analytics.core.callback.Result;
import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventSegment;
import com.vivo.analytics.core.util.NetUtils;

/** Sends a segment of stored events; the segment is marked deleted when the server took it. */
public class DelayUploadTask extends BaseTask<EventSegment, EventSegment> {

    public DelayUploadTask(String action) {
        super(ThreadNames.DELAY_UPLOAD, action);
    }

    @Override
    protected EventSegment apply(EventSegment segment) {
        ConfigImpl cfg = session.getConfig();
        int netType = NetUtils.getNetType();
        String body = session.getEventConverter().serializeRecords(cfg, segment.entities, segment.session);
        String url = session.getEventType() == Event.EVENT_TYPE_TRACE ? cfg.getTraceDelayUrl() : cfg.getSingleDelayUrl();
        // send blocks until the response, so this task holds the queue until the upload finishes.
        boolean sent = new UploadRequest(config.getRequestManager(), ThreadNames.DELAY_UPLOAD, url, body,
                cfg.getDelayNetType()).send();
        if (sent) {
            // Recorded as type 0, with the segment's event count and the body's char count.
            session.getTrafficLimiter().record(0, segment.count, body.length(), netType);
        }
        segment.setDeleted(sent);
        dispatcher.dispatch(Result.obtain().setupWithSub(appId, sent ? CallbackType.CODE_1000 : CallbackType.CODE_2000,
                CallbackType.ON_DELAY_EVENT, (sent ? "sent " : "not sent, kept ") + segment.count));
        return segment;
    }
}
