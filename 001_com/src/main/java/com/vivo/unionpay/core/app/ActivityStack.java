/*
 * A singleton switch in front of ActivityTracker. While enabled, remove detaches the activity;
 * after setEnabled(false), remove does nothing, so the activity stays tracked and a later
 * finishAll still finishes it.
 */
package com.vivo.unionpay.core.app;

import android.app.Activity;

import com.vivo.unionpay.core.ActivityTracker;

/** The tracked screens seen as an instance; while disabled it leaves the tracker alone. */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private boolean enabled = true;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void remove(Activity activity) {
        if (enabled) {
            ActivityTracker.detach(activity);
        }
    }
}
