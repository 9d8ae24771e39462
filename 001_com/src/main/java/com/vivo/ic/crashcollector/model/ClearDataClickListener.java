/*
 * Positive button of the clear-data confirmation: it asks ActivityManager to wipe the app's user
 * data, then has the activity finish and restart.
 */
package com.vivo.ic.crashcollector.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

/** Clears the app's data (the system then stops the app), and restarts it. */
final class ClearDataClickListener implements DialogInterface.OnClickListener {
    private final CrashRecoverActivity activity;

    ClearDataClickListener(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        // The boolean from clearApplicationUserData is not checked, so this runs whether or not
        // clearing was accepted.
        activity.finishAndRestart();
    }
}
