/*
 * Negative button of the clear-data confirmation: the confirmation is dismissed first, then the
 * activity is asked to show its choice dialog again if that dialog is hidden.
 */
package com.vivo.ic.crashcollector.model;

import android.content.DialogInterface;

/** Backs out of the clear-data confirmation to the choices. */
final class CancelClickListener implements DialogInterface.OnClickListener {
    private final CrashRecoverActivity activity;

    CancelClickListener(CrashRecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showDialogIfHidden();
    }
}
