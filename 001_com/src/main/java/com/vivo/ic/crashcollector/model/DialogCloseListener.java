/*
 * Dismiss listener for the choice dialog, deciding between restarting the app and letting a row's
 * own dialog take over.
 */
package com.vivo.ic.crashcollector.model;

import android.content.DialogInterface;

/** Closing the choice dialog restarts the app, unless a row closed it to open its own dialog. */
final class DialogCloseListener implements DialogInterface.OnDismissListener {
    private final CrashRecoverActivity activity;

    DialogCloseListener(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.dismissingDialog) {
            // The flag is consumed here, so only the next dismissal is excused, and a later one
            // restarts again.
            activity.dismissingDialog = false;
        } else if (!activity.isFinishing()) {
            // Skipped while the activity is finishing, so a restart already under way is not
            // repeated.
            activity.finishAndRestart();
        }
    }
}
