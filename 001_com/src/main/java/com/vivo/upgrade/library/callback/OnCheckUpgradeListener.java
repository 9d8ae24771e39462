/*
 * One callback per check, giving the result code and the version info. info may be null when no
 * answer is stored.
 */
package com.vivo.upgrade.library.callback;

import com.vivo.upgrade.library.data.AppUpgradeInfo;

/**
 * The result of an upgrade check: 0 a new version, 7 a new version already downloaded, 8 a
 * downloaded version that failed to install too often, 2 or 3 no new version; any other code is a
 * failure (2 network).
 */
public interface OnCheckUpgradeListener {
    void onCheckUpgrade(int code, AppUpgradeInfo info);
}
