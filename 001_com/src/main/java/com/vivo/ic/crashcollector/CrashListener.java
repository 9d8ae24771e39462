/*
 * Callback receiving the crashing thread and its throwable for a crash.
 */
package com.vivo.ic.crashcollector;

public interface CrashListener {
    void onCrash(Thread thread, Throwable throwable);
}
