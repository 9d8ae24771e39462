/*
 * Forwards to android.util.Log with every tag prefixed by "CrashCollector.", so info("X", m) logs
 * under the tag CrashCollector.X.
 */
package com.vivo.ic.crashcollector.util;

import android.util.Log;

/** The crash collector's log. */
public class CrashLog {
    private static final String PREFIX = "CrashCollector.";

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
