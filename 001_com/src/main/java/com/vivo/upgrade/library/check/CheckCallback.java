/*
 * Receives a CheckRequest's parsed answer, or its numeric failure code.
 */
package com.vivo.upgrade.library.check;

public interface CheckCallback {
    /** data is the server's UpgradeResponse. */
    void onSuccess(Object data);

    void onFailure(int code);
}
