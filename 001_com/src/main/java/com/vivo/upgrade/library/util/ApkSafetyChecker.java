/*
 * Checks that the package manager can parse the file as a package. A missing, truncated or non-apk
 * file gives null info, so the result is false.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/** An apk is safe to install when the package manager can read it as a package. */
public final class ApkSafetyChecker {

    public static boolean isSafe(Context context, String apkPath) {
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return archive != null && archive.packageName != null;
    }
}
