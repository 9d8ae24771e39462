/*
 * Handles the outcome of an upgrade check for one package. On success it turns the server response
 * into AppUpgradeInfo, marks the check done, caches the response in the manager and maps the
 * response code to a listener result code. On failure it marks the check failed and passes the
 * failure code on.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.check.CheckCallback;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.log.DebugConfig;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgrade.library.data.UpgradeResponse;
import com.vivo.upgrade.library.util.ApkPathResolver;

final class CheckUpgradeCallback implements CheckCallback {

    final ClientHolder manager;
    final String packageName;
    final OnCheckUpgradeListener listener;

    CheckUpgradeCallback(ClientHolder holder, String apkPackage, OnCheckUpgradeListener l) {
        manager = holder;
        packageName = apkPackage;
        listener = l;
    }

    @Override
    public final void onSuccess(Object data) {
        UpgradeResponse rsp = (UpgradeResponse) data;
        DebugConfig.log("VivoUpgradeManager", "check upgrade success ");

        AppUpgradeInfo info = ClientHolder.toAppUpgradeInfo(rsp);

        // The state and the cached response are set before any listener call, so both are in place
        // when the listener runs.
        ClientHolder.updateState(manager, packageName, UpgradeState.CHECK_DONE);
        manager.upgradeResponses.put(packageName, rsp);

        // Server code 200 maps to result 2 and 300 maps to result 3. Both return early, so the
        // report at the end is skipped for them.
        if (rsp.code == 200) {
            ClientHolder.notifyCheckResult(manager, listener, 2, info);
            return;
        } else if (rsp.code == 300) {
            ClientHolder.notifyCheckResult(manager, listener, 3, info);
            return;
        } else {
            // For other codes, an apk already saved at this package's path whose md5 matches the
            // response decides the result through its download state: 0 gives 0, 1 gives 7 and 2
            // gives 8. Any other state notifies nothing.
            if (SdkConfig.isStorageOk() && ApkPathResolver.verifyApkFile(ApkPathResolver.getApkPath(manager.context, packageName),
                    rsp.md5)) {
                int downloadState = ClientHolder.getDownloadedApkState(manager, packageName);
                if (downloadState == 0) {
                    ClientHolder.notifyCheckResult(manager, listener, 0, info);
                } else if (1 == downloadState) {
                    DebugConfig.log("VivoUpgradeManager", "apk already downloaded, md5 match.");
                    ClientHolder.notifyCheckResult(manager, listener, 7, info);
                } else if (2 == downloadState) {
                    DebugConfig.log("VivoUpgradeManager", "silent install , delete error apk over max number.");
                    ClientHolder.notifyCheckResult(manager, listener, 8, info);
                }
            } else {
                // Without usable storage or a matching saved apk, the result is 0.
                ClientHolder.notifyCheckResult(manager, listener, 0, info);
            }
        }
        // Event 10 is reported only on the non-200/300 path, with the response id and file name.
        ClientHolder.report(manager.context, packageName, rsp.id, 10, rsp.fileName);
    }

    @Override
    public final void onFailure(int code) {
        DebugConfig.log("VivoUpgradeManager", "check upgrade failed: " + code);

        ClientHolder.updateState(manager, packageName, UpgradeState.CHECK_FAILED);
        // The failure code is passed through unchanged as the result code, with null info.
        ClientHolder.notifyCheckResult(manager, listener, code, null);
    }
}
