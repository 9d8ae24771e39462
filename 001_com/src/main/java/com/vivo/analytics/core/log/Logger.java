/*
 * Static log front for the SDK. Every message goes to android.util.Log under its tag with "VData-"
 * in front. The public flags are switched together by setDebug. The write methods here never check
 * the flags, so callers test flags such as ENABLED before logging.
 */
package com.vivo.analytics.core.log;

import android.util.Log;

/** The analytics SDK's log; its flags follow VivoDataReport.setDebug. */
public class Logger {
    public static boolean DEBUG = false;
    public static boolean ENABLED = false;
    public static boolean VERBOSE = false;
    public static boolean LOG_ENABLED = false;
    public static boolean DEBUG_LOG = false;
    private static final String PREFIX = "VData-";

    public static void setDebug(boolean debug) {
        // The chained assignment gives all five flags the same value, so they are equal after
        // every call.
        DEBUG = ENABLED = VERBOSE = LOG_ENABLED = DEBUG_LOG = debug;
    }

    /** Results that carry an exception are logged, never thrown at the host. */
    public static boolean isThrowException() {
        return false;
    }

    /**
     * Both the type check and loggable status follow DEBUG alone.
     */
    public static boolean isTypeCheckEnabled() {
        return DEBUG;
    }

    public static boolean isLoggable() {
        return DEBUG;
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, msg, tr);
    }

    /**
     * The aliases d, log and e forward to debug and error, so all output passes through the
     * methods that add the prefix.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
