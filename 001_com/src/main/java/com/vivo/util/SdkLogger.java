/*
 * Writes platform log lines under a common tag prefix, with each level gated by its own static
 * flag. The flags are non-final, so code in this package can switch levels.
 */
package com.vivo.util;

import android.util.Log;

public class SdkLogger {

    static String TAG_PREFIX = "AccountSDK-";
    static boolean sEnabled = true;
    /**
     * Read once when the class loads: verbose output appears only if that property equals yes, and
     * later changes to the property have no effect.
     */
    static boolean sLogCtrlEnabled = DeviceUtils.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
    static boolean sDebugEnabled = true;
    static boolean sInfoEnabled = true;
    static boolean sErrorEnabled = true;

    public static void verbose(String tag, String msg) {
        if (sLogCtrlEnabled) {
            // Verbose messages go out at info level, and the info methods below log at warning
            // level.
            Log.i(TAG_PREFIX + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (sDebugEnabled) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (sDebugEnabled) {
            Log.d(TAG_PREFIX + tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        if (sInfoEnabled) {
            Log.w(TAG_PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (sInfoEnabled) {
            Log.w(TAG_PREFIX + tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        if (sErrorEnabled) {
            Log.e(TAG_PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (sErrorEnabled) {
            // The message follows a fixed marker with no separator between them.
            Log.e(TAG_PREFIX + tag, "ExampleAccountSDK-Exception" + msg, tr);
        }
    }

}
