/*
 * Per-package outcome of the last check or download, stored through ClientHolder.updateState.
 */
package com.vivo.upgrade.library.common;

public enum UpgradeState {
    CHECK_DONE, CHECK_FAILED, DOWNLOAD_SUCCESS, DOWNLOAD_FAILED
}
