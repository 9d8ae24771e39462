/*
 * A static, synchronized registry of open dialogs; push ignores null and repeats, and dismissAll
 * closes every showing dialog and then empties the list.
 */
package com.vivo.unionpay.core;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/** The dialogs a payment flow has open, so that they can be dismissed together. */
public class ActivityStackManager {

    private static final List<Dialog> dialogs = new ArrayList<>();

    public static synchronized void push(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public static synchronized void remove(Dialog dialog) {
        dialogs.remove(dialog);
    }

    public static synchronized void dismissAll() {
        // A copy is walked so that a dismiss listener calling remove on this thread cannot change
        // the list mid-loop.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
