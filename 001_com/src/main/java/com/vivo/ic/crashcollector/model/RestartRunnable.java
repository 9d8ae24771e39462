/*
 * Relaunches the app's launcher activity in a fresh task, then kills the current process.
 */
package com.vivo.ic.crashcollector.model;

import android.content.Intent;
import android.os.Process;

/** Starts the app afresh from its launcher screen, if it has one, and ends this process. */
final class RestartRunnable implements Runnable {
    private final CrashRecoverActivity activity;

    RestartRunnable(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            // NEW_TASK lets this context start the activity, and CLEAR_TASK drops the activities
            // of the old task.
            activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        // Runs even when there is no launch intent, so an app without a launcher activity simply
        // ends.
        Process.killProcess(Process.myPid());
    }
}
