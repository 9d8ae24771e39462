/*
 * Builds an ApkDownloader for one package from the server response, set to save to the package's
 * apk path and to report through the given status callback, then runs the download. On this path,
 * results and progress come through that callback. An UpgradeException instead sets
 * DOWNLOAD_FAILED and notifies the listener directly, with the exception's code and no path.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.common.UpgradeException;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.log.DebugConfig;
import com.vivo.upgrade.library.data.UpgradeResponse;
import com.vivo.upgrade.library.download.ApkDownloader;
import com.vivo.upgrade.library.download.DownloadStatusCallback;
import com.vivo.upgrade.library.util.ApkPathResolver;

final class DownloadTask implements Runnable {
    final ClientHolder manager;
    final UpgradeResponse upgradeInfo;
    final String packageName;
    final DownloadStatusCallback downloadCallback;
    final OnDownloadListener listener;

    DownloadTask(ClientHolder holder, UpgradeResponse info, String pkg, DownloadStatusCallback callback, OnDownloadListener l) {
        manager = holder;
        upgradeInfo = info;
        packageName = pkg;
        downloadCallback = callback;
        listener = l;
    }

    @Override
    public final void run() {
        ApkDownloader downloader = new ApkDownloader.Builder(manager.context).setUpgradeResponse(upgradeInfo)
                .setPackageName(packageName).setSavePath(ApkPathResolver.getApkPath(manager.context, packageName))
                .setCallback(downloadCallback).build();

        DebugConfig.log("VivoUpgradeManager", "download thread: " + Thread.currentThread().getId());
        try {
            downloader.download();
            // No result is sent from here on a normal return, but the finally log still runs.
            return;
        } catch (UpgradeException upgradeException) {
            DebugConfig.error("VivoUpgradeManager", "download failed. " + upgradeException);
            ClientHolder.updateState(manager, packageName, UpgradeState.DOWNLOAD_FAILED);
            // This uses the listener passed into the task, not the one in listenerRef.
            ClientHolder.notifyDownloadResult(manager, listener, upgradeException.getCode(), null);
        } finally {
            DebugConfig.log("VivoUpgradeManager", "download end");
        }
    }
}
