/*
 * Receives an ApkDownloader's progress fractions and its final code with the saved path.
 */
package com.vivo.upgrade.library.download;

public interface DownloadStatusCallback {
    /** 0 with the apk's path when saved and its MD5 matches; another code otherwise. */
    void onDownloadResult(int code, String path);

    void onDownloadProgress(float progress);
}
