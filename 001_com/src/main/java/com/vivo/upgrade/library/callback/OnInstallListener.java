/*
 * Install outcome for a package, posted to the main thread.
 */
package com.vivo.upgrade.library.callback;

/** Whether the install of a package was started. */
public interface OnInstallListener {
    void onInstall(String packageName, boolean result);
}
