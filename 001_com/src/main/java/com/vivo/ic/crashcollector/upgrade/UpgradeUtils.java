/*
 * Builds a new UpgradeChecker on each call, and only when the upgrade client's holder already has
 * a context; otherwise it returns null.
 */
package com.vivo.ic.crashcollector.upgrade;

import android.content.Context;

import com.vivo.upgrade.library.ClientHolder;

public class UpgradeUtils {

    /** A checker when the app's upgrade client is set up; null when the app has none. */
    public static UpgradeChecker getUpgradeChecker(Context context) {
        return ClientHolder.getInstance().getContext() == null ? null : new UpgradeChecker();
    }
}
