/*
 * Its handle method accepts a Result and performs no action.
 */
package com.vivo.analytics.core.callback;

public class WarnCallback {
    private static final String TAG = "WarnCallback";

    public WarnCallback() {

    }

    public void handle(Result result) {
    }
}
