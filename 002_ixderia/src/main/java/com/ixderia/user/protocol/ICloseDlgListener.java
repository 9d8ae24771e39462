/*
 * Single callback, fired from ProtocolDialog.cancel() after the dialog has cancelled.
 */
package com.ixderia.user.protocol;

/** Told when the agreement dialog is closed without a choice. */
public interface ICloseDlgListener {
    void onCloseDlg();
}
