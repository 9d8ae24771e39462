/*
 * Holds a check result code and its upgrade info inside a Runnable, whose run passes them to an
 * OnCheckUpgradeListener, so the callback can be run later or on another thread.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

final class CheckResultNotifier implements Runnable {
    final ClientHolder manager;
    final OnCheckUpgradeListener listener;
    final int code;
    final AppUpgradeInfo upgradeInfo;

    CheckResultNotifier(ClientHolder holder, OnCheckUpgradeListener l, int c, AppUpgradeInfo info) {
        manager = holder;
        listener = l;
        code = c;
        upgradeInfo = info;
    }

    @Override
    public final void run() {
        // The listener is called with no null check, so it must be set when this runs.
        this.listener.onCheckUpgrade(this.code, this.upgradeInfo);
    }
}
