/*
 * Runnable that runs an upgrade check. When the app's own storage is not ready but the target-29
 * shared storage check passes, it first has the shared storage installer process pending apks, at
 * most once per calendar day. It then runs the check request and afterwards asks the installer to
 * clean up.
 */
package com.vivo.upgrade.library;

import android.text.format.Time;

import com.vivo.upgrade.library.check.CheckRequest;
import com.vivo.upgrade.library.common.log.DebugConfig;
import com.vivo.upgrade.library.util.ApkPathResolver;
import com.vivo.upgrade.library.util.SharedStorageInstaller;

final class CheckUpgradeTask implements Runnable {
    final ClientHolder manager;
    final CheckRequest callback;

    CheckUpgradeTask(ClientHolder holder, CheckRequest cb) {
        manager = holder;
        callback = cb;
    }

    @Override
    public final void run() {
        if (!ApkPathResolver.isStorageReady(manager.context)) {
            if (ApkPathResolver.checkTarget29Storage()) {
                DebugConfig.log("VivoUpgradeManager", "isTarget29ExternalStorageOk :", "ok");
                // The last request time is split into year, month and day, then the same Time
                // object is reset to now so the two dates can be compared field by field.
                long requestTime = SharedStorageInstaller.getInstance().getSettings().getLastRequestTime();
                Time s_time = new Time();
                s_time.set(requestTime);

                int year = s_time.year;
                int month = s_time.month;
                int monthDay = s_time.monthDay;

                s_time.set(System.currentTimeMillis());

                // Only processed once per calendar day
                boolean isDay = year == s_time.year && month == s_time.month
                        && monthDay == s_time.monthDay;
                // Example: a last request at 23:59 and a check at 00:01 the next day fall on
                // different days, so processing runs again.
                if (!isDay) {
                    SharedStorageInstaller.getInstance().processApk(null, false, null);
                }
            } else {
                DebugConfig.log("VivoUpgradeManager", "isTarget29ExternalStorageOk :", "not ok");
            }
        }
        DebugConfig.log("VivoUpgradeManager", "check upgrade thread: " + Thread.currentThread().getId());

        // cleanUp runs only after execute returns without throwing.
        callback.execute();
        SharedStorageInstaller.getInstance().cleanUp();
    }
}
