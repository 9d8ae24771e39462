/*
 * A StateMonitor listener that only sets the activity's pendingExit flag when the user leaves;
 * acting on that flag is left to the activity.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.util.StateMonitor;

/** When the user leaves the recovery screen, the app restarts once they come back. */
final class CrashRecoverListener implements StateMonitor.StateListener {
    private final CrashRecoverActivity activity;

    CrashRecoverListener(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeave() {
        activity.pendingExit = true;
    }
}
