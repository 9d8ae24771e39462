/*
 * Logs the chosen recovery action and the package name through CrashLog, under the tag
 * CrashCollector.CrashRecoverActivity; action 2, for example, logs "recover action 2 of" followed
 * by the package.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.util.CrashLog;

/** Records the row the user chose (1 reinstall, 2 clear data, 3 update) in the crash log. */
final class ReportActionTask implements Runnable {
    private final CrashRecoverActivity activity;
    private final int action;

    ReportActionTask(CrashRecoverActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        CrashLog.info("CrashRecoverActivity", "recover action " + action + " of " + activity.getPackageName());
    }
}
