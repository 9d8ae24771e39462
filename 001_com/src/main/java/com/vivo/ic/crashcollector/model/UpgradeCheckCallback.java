/*
 * Bridges the upgrade check to the checker's download-and-install step and then to the activity's
 * restart. The progress dialog shown during the check is the one thing closed at every outcome,
 * whether the check fails, the install starts or the install does not start.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.upgrade.UpgradeChecker;
import com.vivo.ic.crashcollector.vivostyledialog.widget.StyledDialog;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

/**
 * A newer version (code 0, or 7 when already downloaded) is downloaded and handed to the installer,
 * and the app restarts; otherwise the progress dialog closes and the choices come back.
 */
final class UpgradeCheckCallback implements OnCheckUpgradeListener {
    private final CrashRecoverActivity activity;
    private final StyledDialog progressDialog;
    private final UpgradeChecker checker;

    UpgradeCheckCallback(CrashRecoverActivity activity, StyledDialog progressDialog, UpgradeChecker checker) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.checker = checker;
    }

    @Override
    public void onCheckUpgrade(int code, AppUpgradeInfo info) {
        // A code of 3, for example, closes the progress dialog and returns without touching the
        // checker.
        if (code != 0 && code != 7) {
            progressDialog.dismiss();
            return;
        }
        // code == 7 is passed as downloaded, so code 7 installs directly and code 0 downloads
        // first.
        checker.upgrade(code == 7, new OnInstallListener() {
            @Override
            public void onInstall(String packageName, boolean started) {
                // The progress dialog closes whether or not the install started; only a started
                // install restarts the app.
                progressDialog.dismiss();
                if (started) {
                    activity.finishAndRestart();
                }
            }
        });
    }
}
