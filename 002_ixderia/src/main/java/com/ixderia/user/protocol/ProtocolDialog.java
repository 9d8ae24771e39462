/*
 * Wires the two buttons to the caller's optional callback and sends other cancels, such as the
 * back key, to a separate close listener. The OK button persists agreement itself through
 * SGUserProtocolSpHelper and passes the no-tip checkbox state; the cancel button only dismisses.
 */
package com.ixderia.user.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixderia.user.protocol.tools.SGUserProtocolSpHelper;

/**
 * The agreement dialog: a title, the content view it is given, and the agree and cancel buttons.
 * Agreeing stores the agreement; closing it without a choice tells the close listener.
 */
public class ProtocolDialog extends Dialog {

    public interface ProtocalDialogCallback {
        void okCallback(boolean isNotip);

        void cancelCallback();
    }

    private ProtocalDialogCallback callback;
    private ICloseDlgListener closeDlgListener;

    public ProtocolDialog(final Activity activity, String title, View content) {
        super(activity, R.style.dialog);
        setContentView(R.layout.dialog_protocol);
        ((TextView) findViewById(R.id.uniform_dialog_title)).setText(title);
        ((ViewGroup) findViewById(R.id.center_layout)).addView(content);
        final CheckBox noTip = (CheckBox) findViewById(R.id.prompt_check_box);
        findViewById(R.id.base_okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is stored before dismissing and before the callback, so it is saved
                // even when no callback was set.
                SGUserProtocolSpHelper.setUserAgreeProtocol(activity);
                dismiss();
                // Callbacks are read at click time, so setCallback may be called after
                // construction.
                if (callback != null) callback.okCallback(noTip.isChecked());
            }
        });
        findViewById(R.id.base_cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not pass through cancel(), so the cancel button never reaches the
                // close listener.
                dismiss();
                if (callback != null) callback.cancelCallback();
            }
        });
    }

    public void setCallback(ProtocalDialogCallback callback) {
        this.callback = callback;
    }

    public void setICloseDlgListener(ICloseDlgListener listener) {
        this.closeDlgListener = listener;
    }

    /**
     * Runs for back presses and other cancels; the listener is told only after the dialog is
     * cancelled.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (closeDlgListener != null) closeDlgListener.onCloseDlg();
    }
}
