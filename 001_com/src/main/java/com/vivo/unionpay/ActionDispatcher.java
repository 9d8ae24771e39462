/*
 * A process-wide singleton that turns a report into a broadcast addressed to one package, so only
 * that calling app receives it. The first context passed fixes the instance; later calls reuse it
 * and ignore their context.
 */
package com.vivo.unionpay;

import android.content.Context;
import android.content.Intent;

import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.report.BaseReport;

/**
 * Delivers reports to the calling app: an explicit broadcast of {@link #ACTION_REPORT} to the
 * caller's package, with the report's type and its parameters as JSON.
 */
public class ActionDispatcher {

    public static final String ACTION_REPORT = "com.vivo.unionpay.action.REPORT";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DATA = "data";

    private static ActionDispatcher instance;

    private final Context context;

    private ActionDispatcher(Context context) {
        // The application context is held because the instance is static; holding an Activity here
        // would keep that screen alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ActionDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ActionDispatcher(context);
        }
        return instance;
    }

    /** key is the calling app's package; a report without one is dropped. */
    public void dispatch(String key, BaseReport report) {
        if (key == null || key.isEmpty() || report == null) {
            Logger.error("ActionDispatcher", "no caller for report " + (report == null ? null : report.getType()));
            return;
        }
        // setPackage makes the broadcast explicit, so only receivers in the caller's package get
        // it.
        Intent intent = new Intent(ACTION_REPORT).setPackage(key)
                .putExtra(EXTRA_TYPE, report.getType())
                .putExtra(EXTRA_DATA, report.toQueryString());
        context.sendBroadcast(intent);
    }
}
