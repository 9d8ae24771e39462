/*
 * Static settings shared across the upgrade library. init fixes the download folder from the app's
 * files directory, and getDownloadPath and isStorageOk read it. Before init the path is empty, so
 * isStorageOk returns false. Everything here is plain static state with no locking.
 */
package com.vivo.upgrade.library.common;

import android.content.Context;

import com.vivo.upgrade.library.util.ApkPathResolver;

import java.io.File;

/** The upgrade library's settings: the server, where apks are saved, how they are reported. */
public class SdkConfig {

    /** The upgrade server; a run or a test points it elsewhere. */
    public static String sServerUrl = "https://upgrade.checkout.example";
    public static boolean sIsReportBuried;
    private static String sDownloadPath = "";

    /** Apks are saved in the app's own files, under upgrade/. */
    public static void init(Context context) {
        // The trailing separator lets callers append a file name directly. For example, the files
        // directory gives "files/upgrade/" and "game.apk" becomes "files/upgrade/game.apk".
        sDownloadPath = new File(context.getFilesDir(), "upgrade").getPath() + File.separator;
    }

    public static String getDownloadPath() {
        return sDownloadPath;
    }

    /** Whether the download folder exists or can be made, and can be written. */
    public static boolean isStorageOk() {
        File dir = new File(sDownloadPath);
        // The empty check comes first, so an uninitialised path never reaches mkdirs. A folder
        // that exists but is read-only still gives false.
        return !sDownloadPath.isEmpty() && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    public static AppType getAppType() {
        // ApkPathResolver.isOverseas true gives EX_OPEN; anything else gives DOMESTIC_OPEN.
        return ApkPathResolver.isOverseas() ? AppType.EX_OPEN : AppType.DOMESTIC_OPEN;
    }

    /** Apks are handed to the installer through the FileProvider, not as file:// URIs. */
    public static boolean issForceUseFileAuthority() {
        return false;
    }
}
