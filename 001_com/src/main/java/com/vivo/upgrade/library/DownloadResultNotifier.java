/*
 * Wraps a download result code and a message (the apk path or null) in a Runnable whose run passes
 * them to an OnDownloadListener.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;

final class DownloadResultNotifier implements Runnable {
    final ClientHolder manager;
    final OnDownloadListener listener;
    final int code;
    final String message;

    DownloadResultNotifier(ClientHolder holder, OnDownloadListener l, int c, String msg) {
        manager = holder;
        listener = l;
        code = c;
        message = msg;
    }

    @Override
    public final void run() {
        this.listener.onApkDownload(this.code, this.message);
    }
}
