/*
 * A process-wide singleton that records the time of each apk request in the app's private
 * preferences, may pass the apk to PackageUtils.installNormal, and later deletes the app's apk
 * files from Download/upgrade/ on external storage. The nested Settings class reads that time back
 * and decides through ApkPathResolver whether this path applies. Every method takes its context
 * from ClientHolder, which must already hold one.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.vivo.upgrade.library.ClientHolder;
import com.vivo.upgrade.library.data.UpgradeResponse;

import java.io.File;

/**
 * Installs the app's own apk from shared storage (Download/upgrade/) when the app's storage is not
 * ready under scoped storage, and removes the apks it leaves there.
 */
public final class SharedStorageInstaller {

    private static final SharedStorageInstaller INSTANCE = new SharedStorageInstaller();
    private static final String PREFS = "vivo_upgrade_prefs";
    private static final String KEY_LAST_REQUEST = "shared_storage_last_request";

    public static SharedStorageInstaller getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return new Settings();
    }

    /**
     * Records the request; with an apk and install set, hands it to the installer.
     * True when the installer was started.
     */
    public boolean processApk(String apkPath, boolean install, UpgradeResponse response) {
        Context context = ClientHolder.getInstance().getContext();
        // The time is stored before the checks below, so a null path or install=false still counts
        // as a request.
        prefs(context).edit().putLong(KEY_LAST_REQUEST, System.currentTimeMillis()).apply();
        // Short-circuit: installNormal runs only with a non-null path and install true; otherwise
        // false comes back and nothing is started.
        return apkPath != null && install && PackageUtils.installNormal(context, apkPath, response);
    }

    /** Deletes the app's apks left in shared storage. */
    public void cleanUp() {
        String prefix = ClientHolder.getInstance().getContext().getPackageName();
        File[] files = sharedDir().listFiles();
        // listFiles returns null when the folder is missing or unreadable, which ends cleanup
        // quietly.
        if (files == null) return;
        for (File file : files) {
            // Only names starting with the package name and ending in ".apk" match; other files
            // stay, and a failed delete is ignored.
            if (file.getName().startsWith(prefix) && file.getName().endsWith(".apk")) file.delete();
        }
    }

    private static File sharedDir() {
        return new File(Environment.getExternalStorageDirectory(), "Download/upgrade/");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Settings {
        public long getLastRequestTime() {
            // 0 when no request was ever recorded.
            return prefs(ClientHolder.getInstance().getContext()).getLong(KEY_LAST_REQUEST, 0L);
        }

        /** Enabled where shared storage can be written. */
        public boolean isEnabled() {
            return ApkPathResolver.checkTarget29Storage();
        }
    }
}
