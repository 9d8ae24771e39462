/*
 * A static facade over the upgrade SDK. Almost every method forwards to the single
 * ClientHolder.ClientInstance.sInstance. The overloads without pkgName act for the default
 * package, while the ones taking pkgName target another package. setSupportReportOverSea and
 * setDebugMode write global SDK config flags instead. deleteApk and isApkExists resolve the APK
 * path through ApkPathResolver and touch the file directly, without the client.
 */
package com.vivo.upgrade.library;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.DebugConfig;
import com.vivo.ic.crashcollector.utils.AdapterAndroidQ;
import com.vivo.upgrade.library.util.ApkPathResolver;
import com.vivo.upgrade.library.util.FileHelper;

import java.io.File;

public final class VivoUpgradeClient {

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private VivoUpgradeClient() {
    }

    public static void init(Context context) {
        // Passes a null AdapterAndroidQ, leaving that choice to the client.
        init(context, null);
    }

    public static void init(Context context, AdapterAndroidQ adapterAndroidQ) {
        ClientHolder.ClientInstance.sInstance.init(context, adapterAndroidQ);
    }

    public static void setSupportReportOverSea(boolean isSupport) {
        // Sets a global static flag, so the setting affects every later report.
        SdkConfig.sIsReportBuried = isSupport;
    }

    public static void checkUpgrade(OnCheckUpgradeListener listener) {
        ClientHolder.ClientInstance.sInstance.checkUpgrade(listener);
    }

    public static void checkUpgrade(String pkgName, OnCheckUpgradeListener listener) {
        // The outcome arrives asynchronously on the listener, not as a return value.
        ClientHolder.ClientInstance.sInstance.checkUpgrade(pkgName, listener);
    }

    public static void downloadApk(OnDownloadListener listener) {
        ClientHolder.ClientInstance.sInstance.downloadApk(listener);
    }

    public static void downloadApk(final String pkgName,
                                   OnDownloadListener listener) {
        ClientHolder.ClientInstance.sInstance.downloadApk(pkgName, listener);
    }

    public static boolean cancelDownload() {
        // Returns the client's answer on whether a download was cancelled.
        return ClientHolder.ClientInstance.sInstance.cancelDownload();
    }

    public static boolean cancelDownload(String pkgName) {
        return ClientHolder.ClientInstance.sInstance.cancelDownload(pkgName);
    }

    public static void installApk(OnInstallListener listener) {
        ClientHolder.ClientInstance.sInstance.installApk(listener);
    }

    public static void installApk(String pkgName,
                                  OnInstallListener listener) {
        ClientHolder.ClientInstance.sInstance.installApk(pkgName, listener);
    }

    public static void installSilent(OnInstallListener listener) {
        // Routes to the client's silent install, unlike installApk, which takes the client's
        // normal install path.
        ClientHolder.ClientInstance.sInstance.installSilent(listener);
    }

    public static void installSilent(String pkgName,
                                     OnInstallListener listener) {
        ClientHolder.ClientInstance.sInstance.installSilent(pkgName, listener);
    }

    public static void installSystemUidApk(OnInstallListener listener) {
        ClientHolder.ClientInstance.sInstance.installSystemUidApk(listener);
    }

    public static void deleteApk(Context context, String targetPkgName) {
        // A null context returns quietly, since the path cannot be resolved without one.
        if (context == null) {
            return;
        }

        String path = ApkPathResolver.getApkPath(context, targetPkgName);
        FileHelper.deleteFile(path);
    }

    public static boolean isApkExists(Context context, String targetPkgName) {
        if (context == null) {
            return false;
        }

        String path = ApkPathResolver.getApkPath(context, targetPkgName);
        // A null or empty path returns false before any File is built.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return FileHelper.fileExists(new File(path));
    }

    public static void setOnInstallCallback(ClientHolder.InstallCallback callback) {
        ClientHolder.ClientInstance.sInstance.setOnInstallCallback(callback);
    }

    public static void setDebugMode(boolean debug) {
        ClientHolder client = ClientHolder.ClientInstance.sInstance;
        // Only the global debug flag changes here.
        DebugConfig.setDebugMode(debug);
    }
}
