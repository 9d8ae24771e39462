/*
 * Dismiss listener that brings the choice dialog back after a dialog closes, unless the progress
 * dialog is still up or the activity is finishing.
 */
package com.vivo.ic.crashcollector.model;

import android.content.DialogInterface;

import com.vivo.ic.crashcollector.vivostyledialog.widget.StyledDialog;

/** When the update's progress dialog closes without an update, the choices come back. */
final class UpdateDialogListener implements DialogInterface.OnDismissListener {
    private final CrashRecoverActivity activity;
    private final StyledDialog progressDialog;

    UpdateDialogListener(CrashRecoverActivity activity, StyledDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Decides by the held progress dialog's state, not by which dialog was dismissed.
        if (!activity.isFinishing() && !progressDialog.isShowing()) {
            activity.showDialogIfHidden();
        }
    }
}
