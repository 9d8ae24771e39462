/*
 * Sends debug, info, warning and error messages to the Android log, prefixing every tag with
 * SdkTags.PREFIX, so "Crypto" is logged as "SecuritySDK-Crypto".
 */
package com.vivo.security.util;

import android.util.Log;

/** The security SDK's log, written to android.util.Log under the SDK's tag prefix. */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(SdkTags.PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(SdkTags.PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(SdkTags.PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(SdkTags.PREFIX + tag, msg, tr);
    }
}
