/*
 * Static helpers about the host app. The version code comes from the package manager, and the
 * domestic check is a constant.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about the host app. */
public class AppUtils {

    public static String getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API 28 or later. If the package name cannot be found, "0"
            // is returned instead.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** This SDK's hosts are apps for the home market. */
    public static boolean isDomesticApp(Context context) {
        return true;
    }
}
