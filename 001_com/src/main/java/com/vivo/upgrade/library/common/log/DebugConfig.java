/*
 * Wraps android.util.Log under the tag "VivoUpgrade", extended with a dot and a sub-tag. Debug
 * lines depend on a static flag set by setDebugMode, which starts false. Error lines are always
 * written. The logError overloads differ only in tag and in whether a Throwable's stack is logged.
 */
package com.vivo.upgrade.library.common.log;

import android.util.Log;

/** The upgrade library's log; debug lines are written only in debug mode. */
public class DebugConfig {

    private static final String TAG = "VivoUpgrade";
    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /** The parts are joined with no separator. */
    public static void log(String tag, Object... parts) {
        // For example, log("CheckRequest", pkg, " not installed") writes under
        // "VivoUpgrade.CheckRequest". With the flag off, the parts are never joined.
        if (sDebug) {
            StringBuilder sb = new StringBuilder();
            for (Object part : parts) sb.append(part);
            Log.d(TAG + "." + tag, sb.toString());
        }
    }

    public static void error(String tag, String msg) {
        Log.e(TAG + "." + tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(Throwable tr) {
        // An empty message with the Throwable, so the log line carries its stack trace.
        Log.e(TAG, "", tr);
    }
}
