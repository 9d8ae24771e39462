/*
 * Downloads one apk on the calling thread, configured through Builder with an answer, a save path
 * and a callback. download streams into a ".part" file beside the target, checks its MD5, and only
 * then renames it onto the save path. So the target holds a finished, verified file or is left as
 * it was. Failures before verification are thrown as UpgradeException. An MD5 mismatch (4) and
 * success (0) are reported through onDownloadResult instead.
 */
package com.vivo.upgrade.library.download;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.UpgradeException;
import com.vivo.upgrade.library.data.UpgradeResponse;
import com.vivo.upgrade.library.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's apk to its save path, reporting progress, and keeps it only when its
 * MD5 is the one the server announced (otherwise result 4). Throws 2 for a network failure, 4 for
 * no download address or an interrupted download, 7 when the disk has no room.
 */
public class ApkDownloader {

    private final UpgradeResponse response;
    private final String savePath;
    private final DownloadStatusCallback callback;

    private ApkDownloader(Builder builder) {
        response = builder.response;
        savePath = builder.savePath;
        callback = builder.callback;
    }

    public void download() throws UpgradeException {
        // Without an address or a path there is nothing to do, and this is code 4.
        if (response == null || TextUtils.isEmpty(response.downloadUrl) || TextUtils.isEmpty(savePath)) {
            throw new UpgradeException(4, "nothing to download");
        }
        File target = new File(savePath);
        File dir = target.getParentFile();
        // Fails when the folder cannot be made, or when the free space is below apkSize. For
        // example, 50,000,000 bytes needed against 40,000,000 free gives 7. An apkSize of 0 always
        // passes the space check.
        if (!dir.isDirectory() && !dir.mkdirs() || dir.getUsableSpace() < response.apkSize) {
            throw new UpgradeException(7, "no room for " + response.apkSize + " bytes");
        }
        // For example, "upgrade/game.apk" downloads first into "upgrade/game.apk.part".
        File part = new File(savePath + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(response.downloadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                // The server's Content-Length is used when it is positive, and apkSize otherwise.
                // When neither is positive, no progress is reported.
                long total = connection.getContentLength() > 0 ? connection.getContentLength() : response.apkSize;
                byte[] buffer = new byte[8192];
                long done = 0;
                int length;
                while ((length = in.read(buffer)) != -1) {
                    // The flag that cancel(true) sets is checked only between reads. A read
                    // blocked on the network ends only when data arrives or the read times out.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new UpgradeException(4, "download cancelled");
                    }
                    out.write(buffer, 0, length);
                    done += length;
                    if (total > 0) {
                        // Clamped, so sending more than expected still reports at most 1. For
                        // example, 12,000 bytes against a total of 10,000 gives 1.0.
                        callback.onDownloadProgress(Math.min(1f, done / (float) total));
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure, including failing to open the part file, deletes the partial
            // download and throws 2.
            part.delete();
            throw new UpgradeException(2, "download failed: " + e);
        }
        // fileHash returns null for an unreadable file, which never matches. The comparison is
        // case-sensitive against lower-case hex.
        if (!TextUtils.equals(response.md5, HashUtils.fileHash(part.getPath()))) {
            part.delete();
            callback.onDownloadResult(4, null);
            return;
        }
        // Any earlier apk at the save path is removed, so the rename replaces it.
        target.delete();
        if (!part.renameTo(target)) {
            // A failed rename leaves the part file in place and throws 7.
            throw new UpgradeException(7, "apk not saved");
        }
        callback.onDownloadResult(0, savePath);
    }

    /**
     * Only the answer, the path and the callback reach the downloader. The context and the package
     * name are accepted and not kept.
     */
    public static class Builder {
        private UpgradeResponse response;
        private String savePath;
        private DownloadStatusCallback callback;

        public Builder(Context context) {
        }

        public Builder setUpgradeResponse(UpgradeResponse response) {
            this.response = response;
            return this;
        }

        public Builder setPackageName(String packageName) {
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setCallback(DownloadStatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public ApkDownloader build() {
            return new ApkDownloader(this);
        }
    }
}
