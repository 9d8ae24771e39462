/*
 * Returns the display metrics of the given context's resources, read fresh on every call.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
