/*
 * Listener for download progress and the final result, called by ClientHolder on the main thread.
 */
package com.vivo.upgrade.library.callback;

/** Download progress (0 to 1) and its result: 0 done, 2 network, 4 error, 6 running, 7 disk full. */
public interface OnDownloadListener {
    void onProgress(float progress);

    void onApkDownload(int code, String filePath);
}
