/*
 * Installs a downloaded apk for a package by one of three routes chosen by installCode and reports
 * the outcome through the manager's install notification. Code 0 is a normal install: under scoped
 * storage with storage not ready it goes through the shared storage installer, otherwise through
 * PackageInstallerUtils from Android P or PackageUtils before that. Code 1 is a silent install,
 * and code 2 opens the system installer activity with a view intent. Any other code reports
 * failure.
 */
package com.vivo.upgrade.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.log.DebugConfig;
import com.vivo.upgrade.library.data.UpgradeResponse;
import com.vivo.upgrade.library.provider.FileProvider;
import com.vivo.upgrade.library.util.ApkPathResolver;
import com.vivo.upgrade.library.util.ApkSafetyChecker;
import com.vivo.upgrade.library.util.PackageInstallerUtils;
import com.vivo.upgrade.library.util.PackageUtils;
import com.vivo.upgrade.library.util.SharedStorageInstaller;

import java.io.File;

final class InstallTask implements Runnable {
    final ClientHolder manager;
    final String packageName;
    final int installCode;
    final OnInstallListener listener;
    final String apkPath;
    final UpgradeResponse upgradeInfo;

    InstallTask(ClientHolder holder, String pkg, int code, OnInstallListener l, String filePath, UpgradeResponse response) {
        manager = holder;
        packageName = pkg;
        installCode = code;
        listener = l;
        apkPath = filePath;
        upgradeInfo = response;
    }

    @Override
    public final void run() {
        // The current versionCode is recorded only when the target package is this app itself. If
        // reading it fails, the error is logged and the install goes on.
        if (manager.context.getPackageName().equals(packageName)) {
            try {
                PackageInfo packageInfo = manager.context.getPackageManager().getPackageInfo(manager.context.getPackageName(), 0);
                if (packageInfo != null) {
                    ClientHolder.recordVersionBeforeInstall(manager, packageName, packageInfo.versionCode);
                }
            } catch (Exception e) {
                DebugConfig.error("VivoUpgradeManager", "parse apk before install failed. " + e.getMessage());
            }
        }

        boolean success;
        switch (installCode) {
            case 0:
                Context ctx = this.manager.context;

                // The click-install flag is written before any install route runs, so it stays set
                // even when the install then fails.
                ctx.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE).edit().putBoolean("vivo_upgrade_have_click_installed", true).apply();

                // Under scoped storage with storage not ready, only this app's own package can be
                // installed, and only through the shared storage installer when its settings
                // enable it. Another package, disabled settings or an exception from processApk
                // all report failure.
                if (ApkPathResolver.isScopedStorageTarget() && !ApkPathResolver.isStorageReady(manager.context)) {
                    if (packageName.equals(manager.context.getPackageName())) {

                        if (SharedStorageInstaller.getInstance().getSettings().isEnabled()) {
                            try {
                                // processApk's boolean result is reported as the install result.
                                ClientHolder.notifyInstallResult(manager, listener, packageName,
                                        SharedStorageInstaller.getInstance().processApk(apkPath, true, upgradeInfo));
                            } catch (Exception e) {
                                // If processApk throws, the install is reported as failed.
                                DebugConfig.log("VivoUpgradeManager", e.getMessage());
                                ClientHolder.notifyInstallResult(manager, listener, packageName, false);
                                return;
                            }
                        } else {
                            ClientHolder.notifyInstallResult(manager, listener, packageName, false);
                            return;
                        }
                    } else {
                        ClientHolder.notifyInstallResult(manager, listener, packageName, false);
                        return;
                    }
                    return;

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // On Android P and later, the install counts as a success only when
                        // PackageInstallerUtils returns 1.
                        success = PackageInstallerUtils.install(manager.context, apkPath, packageName, upgradeInfo) == 1;
                    } else {
                        success = PackageUtils.installNormal(manager.context, apkPath, upgradeInfo);
                    }
                    ClientHolder.notifyInstallResult(manager, listener, packageName, success);
                }
                return;
            case 1:
                // A silent install succeeds only when installSilent returns 1.
                ClientHolder.notifyInstallResult(manager, listener, packageName, PackageUtils.installSilent(manager.context, apkPath, upgradeInfo) == 1);
                return;
            case 2:
                // Install as system uid app through the package installer activity
                Intent intent = new Intent("android.intent.action.VIEW");
                File file = new File(apkPath);
                success = false;
                // The activity is started only for an existing, non-empty regular file that
                // ApkSafetyChecker accepts; otherwise success stays false.
                if (file.exists() && file.isFile() && file.length() > 0L) {
                    if (!ApkSafetyChecker.isSafe(manager.context, apkPath)) {
                        DebugConfig.log("Upgrade.PackageUtils", "installSystemUidApk", "apk is not safe !");
                    } else {
                        if (ClientHolder.InstanceHolder.INSTANCE.getCallback() != null) {
                            // The callback is looked up but not used here.
                        }
                        // Event 116 is reported under this app's package name, not the target
                        // package.
                        ClientHolder.reportInstallEvent(manager.context, manager.context.getPackageName(), upgradeInfo.id, 116,
                                upgradeInfo.fileName, false, 3);
                        // From Android 7 a file:// URI may not leave the app, so the installer gets
                        // the apk through the FileProvider, as in PackageUtils.installNormal.
                        Uri uri = Uri.parse("file://" + apkPath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority is this app's package name plus ".upgrade", which must
                            // match the authority of a FileProvider declared for the app.
                            String authority = manager.context.getPackageName() + ".upgrade";
                            try {
                                uri = FileProvider.getUriForFile(manager.context, authority, file);
                            } catch (Exception e) {
                                // If getUriForFile throws, a content URI is built by joining the
                                // authority and the absolute apk path.
                                uri = Uri.parse("content://" + authority + apkPath);
                            }
                            // Read permission lets the installer open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // A new task, as manager.context need not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("installDir", true);
                        manager.context.startActivity(intent);
                        // Success here means the installer activity was started, not that the
                        // install finished.
                        success = true;
                    }
                }
                ClientHolder.notifyInstallResult(manager, listener, packageName, success);
                return;
            default:
                DebugConfig.error("VivoUpgradeManager", "error installCode: " + installCode);
                // Unknown install codes report failure.
                ClientHolder.notifyInstallResult(manager, listener, packageName, false);
        }
    }
}
