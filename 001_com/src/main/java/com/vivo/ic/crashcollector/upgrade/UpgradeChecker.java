/*
 * Wraps the upgrade client's static check, download and install calls, reducing their outcomes to
 * a single OnInstallListener callback.
 */
package com.vivo.ic.crashcollector.upgrade;

import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;

/** Asks the app's upgrade client for a newer version, and downloads and installs it. */
public class UpgradeChecker {

    public void check(OnCheckUpgradeListener listener) {
        VivoUpgradeClient.checkUpgrade(listener);
    }

    /** Downloads the version the check found, unless it is already downloaded, then installs it. */
    public void upgrade(boolean downloaded, final OnInstallListener listener) {
        if (downloaded) {
            // The listener goes straight to the client's install call, which reports to it.
            VivoUpgradeClient.installApk(listener);
            return;
        }
        // Progress callbacks are received but nothing is done with them; only the final download
        // code matters.
        VivoUpgradeClient.downloadApk(new OnDownloadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onApkDownload(int code, String filePath) {
                if (code == 0) {
                    VivoUpgradeClient.installApk(listener);
                } else {
                    // A failed download reaches the listener as an install that did not start,
                    // with a null package name, so callers handle both the same way.
                    listener.onInstall(null, false);
                }
            }
        });
    }
}
