/*
 * One process-wide instance forwards app events to EventDispatcher. init must come first, because
 * it derives appId and registers the app with the dispatcher. Until then onSingleEvent returns
 * early and the event is lost. Each SingleEvent is copied into a BaseSingleEvent of the single
 * type before it is dispatched.
 */
package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.core.dispatch.EventDispatcher;
import com.vivo.analytics.core.event.BaseSingleEvent;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.single.SingleEvent;

/**
 * The analytics SDK's entry: set up once at app start, then told of each app event. The app is
 * known to the data server by its package name, with '.' as '_' (it also names the app's tables).
 */
@NoPorGuard
public class VivoDataReport {

    private static final VivoDataReport INSTANCE = new VivoDataReport();

    private volatile String appId;

    public static void setDebug(Boolean debug) {
        // Boolean.TRUE.equals turns a null argument into false instead of throwing while unboxing.
        Logger.setDebug(Boolean.TRUE.equals(debug));
    }

    public static VivoDataReport getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // For example, the package com.example.app becomes the appId com_example_app.
        appId = context.getPackageName().replace('.', '_');
        // The application context is passed on, not the caller's, so the dispatcher does not hold
        // a short-lived Activity.
        EventDispatcher.getInstance().init(context.getApplicationContext(), appId, EventDispatcher.NONE_TOKEN);
    }

    /** Records one app event: an immediate one is sent at once, others are stored and sent in batches. */
    public void onSingleEvent(SingleEvent event, boolean immediate) {
        // appId is volatile, so a write made by init on another thread is seen here.
        if (appId == null) {
            return;
        }
        Event single = new BaseSingleEvent(event.getEventId(), event.getStartTime(), event.getDuration(),
                event.getParams(), Event.EVENT_TYPE_SINGLE);
        if (immediate) {
            EventDispatcher.getInstance().addEventImmediately(appId, single);
        } else {
            EventDispatcher.getInstance().addEvent(appId, single);
        }
    }
}
