/*
 * A static, synchronized registry of attached activities; attach ignores repeats, detach drops
 * one, and finishAll finishes every activity not already finishing before emptying the list.
 */
package com.vivo.unionpay.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's open screens, so that a flow can close all of them at once. */
public class ActivityTracker {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void attach(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void detach(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAll() {
        // A copy is walked so a detach made during the loop cannot disturb it; after the clear, a
        // later detach of a finished activity finds nothing to remove.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
