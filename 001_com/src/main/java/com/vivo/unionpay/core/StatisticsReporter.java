/*
 * A front for the analytics SDK: each public method builds the parameter map for one kind of event
 * and hands it to record. record adds the package under "pkg_name", stamps the current time and
 * chooses between sending at once and batching.
 */
package com.vivo.unionpay.core;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's statistics events, each recorded through the analytics SDK with the calling app's
 * package. Clicks and pay events are sent at once; the others are batched.
 */
public class StatisticsReporter {

    /** type 2 sends the event at once. */
    public static void reportEvent(Context context, HashMap<String, String> params, String pkg, String eventId, int type) {
        // Any type other than 2, such as 0 or 1, is batched.
        record(eventId, pkg, params, type == 2);
    }

    /** An event about one value: an order number or an error code. */
    public static void reportEvent(Context context, String value, String pkg, String eventId) {
        HashMap<String, String> params = new HashMap<>();
        // The single value always travels under the key "value", whatever it stands for.
        params.put("value", value);
        record(eventId, pkg, params, false);
    }

    public static void reportPayEvent(Context context, String orderNo, String payMethod, String pkg, String eventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("pay_method", payMethod);
        record(eventId, pkg, params, true);
    }

    public static void reportPageEvent(Context context, HashMap<String, String> params, String pkg, String eventId) {
        record(eventId, pkg, params, false);
    }

    /** An upgrade page shown, for a new version. */
    public static void reportPageEvent(Context context, String versionName, String source, String eventId) {
        // Here the source argument is what ends up as "pkg_name".
        record(eventId, source, version(versionName), false);
    }

    public static void reportClickEvent(Context context, String versionName, boolean positive, String source, String eventId) {
        HashMap<String, String> params = version(versionName);
        // Recorded as the string "true" or "false".
        params.put("positive", String.valueOf(positive));
        record(eventId, source, params, true);
    }

    /** result: 1 downloaded, 2 failed, 3 cancelled; costTime in milliseconds. */
    public static void reportDownloadResult(Context context, String versionName, String result, String costTime, String source) {
        HashMap<String, String> params = version(versionName);
        params.put("result", result);
        params.put("cost_time", costTime);
        // The event id is fixed here, so every download result lands on the same event whoever the
        // caller is.
        record("010|download|036", source, params, false);
    }

    private static HashMap<String, String> version(String versionName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", versionName);
        return params;
    }

    private static void record(String eventId, String pkg, Map<String, String> params, boolean immediate) {
        // Copying leaves the caller's map untouched and turns a null map into an empty one before
        // pkg_name is added.
        HashMap<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        // put replaces any "pkg_name" the caller already supplied.
        all.put("pkg_name", pkg);
        VivoDataReport.getInstance().onSingleEvent(
                new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), "0", all), immediate);
    }
}
