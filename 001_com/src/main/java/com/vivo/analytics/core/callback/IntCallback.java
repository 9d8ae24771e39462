/*
 * Listener receiving an int value's previous and new value on change.
 */
package com.vivo.analytics.core.callback;

public interface IntCallback {
    void onChanged(int oldValue, int newValue);
}
