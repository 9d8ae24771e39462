package com.commonlibs;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Replacement for the common library's device helper: the app's version name from the PackageManager. */
public class DeviceUtil {

    public static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
