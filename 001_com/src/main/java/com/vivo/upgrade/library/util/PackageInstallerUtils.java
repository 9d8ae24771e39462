/*
 * Turns PackageUtils.installNormal's boolean into 1 when the installer was started and 0
 * otherwise. Only the context, the apk path and the answer are passed on.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;

import com.vivo.upgrade.library.data.UpgradeResponse;

/** Installs on Android 9 and later: hands the apk to the system installer. 1 when it was started. */
public final class PackageInstallerUtils {

    public static int install(Context context, String apkPath, String packageName, UpgradeResponse response) {
        return PackageUtils.installNormal(context, apkPath, response) ? 1 : 0;
    }
}
