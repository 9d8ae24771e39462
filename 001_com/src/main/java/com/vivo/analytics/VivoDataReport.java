package com.vivo.analytics;

import android.content.Context;
import android.util.Log;

import com.vivo.analytics.single.SingleEvent;

/** The analytics SDK's entry: set up once at app start, then told of each app event. */
@NoPorGuard
public class VivoDataReport {

    private static final String TAG = "VivoDataReport";
    private static final VivoDataReport INSTANCE = new VivoDataReport();
    private static boolean sDebug;

    private Context context;

    public static void setDebug(Boolean debug) {
        sDebug = Boolean.TRUE.equals(debug);
    }

    public static VivoDataReport getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Records one app event; an immediate one is meant to be sent at once, others in batches. */
    public void onSingleEvent(SingleEvent event, boolean immediate) {
        if (sDebug) {
            Log.d(TAG, "event " + event.getEventId() + " " + event.getParams() + (immediate ? " (immediate)" : ""));
        }
    }
}
