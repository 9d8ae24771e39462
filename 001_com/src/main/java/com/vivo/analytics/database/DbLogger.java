/*
 * Forwards database log lines to android.util.Log at error, info and debug level, keeping the
 * caller's tag unchanged.
 */
package com.vivo.analytics.database;

import android.util.Log;

/** The log of database calls; calls are made without one when logging is off. */
public class DbLogger {

    public void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
