/*
 * Receives download results and progress for one package and forwards them to the listener
 * currently held in the manager's listenerRef. It also sets the package's upgrade state on success
 * or failure.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.data.UpgradeResponse;
import com.vivo.upgrade.library.download.DownloadStatusCallback;

final class DownloadCallback implements DownloadStatusCallback {
    final ClientHolder manager;
    final String packageName;
    final UpgradeResponse upgradeInfo;

    DownloadCallback(ClientHolder holder, String pkg, UpgradeResponse info) {
        manager = holder;
        packageName = pkg;
        upgradeInfo = info;
    }

    @Override
    public final void onDownloadResult(int code, String path) {
        // Code 0 means success: the state becomes DOWNLOAD_SUCCESS, the listener gets 0 and the
        // saved path, and event 13 is reported. Any other code sets DOWNLOAD_FAILED and passes the
        // code and path through, with no report.
        if (code == 0) {
            ClientHolder.updateState(manager, packageName, UpgradeState.DOWNLOAD_SUCCESS);

            // The listener is read from listenerRef at each call rather than stored in this
            // object.
            ClientHolder.notifyDownloadResult(manager, manager.listenerRef.get(), 0, path);

            ClientHolder.report(manager.context, packageName, upgradeInfo.id, 13, upgradeInfo.fileName);
        } else {
            ClientHolder.updateState(manager, packageName, UpgradeState.DOWNLOAD_FAILED);

            ClientHolder.notifyDownloadResult(manager, manager.listenerRef.get(), code, path);
        }
    }

    @Override
    public final void onDownloadProgress(float progress) {
        ClientHolder.notifyDownloadProgress(manager, manager.listenerRef.get(), progress);
    }
}
