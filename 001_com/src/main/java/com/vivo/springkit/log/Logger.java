/*
 * Writes error messages to the Android log under a "SpringKit." tag prefix.
 */
package com.vivo.springkit.log;

import android.util.Log;

/** The spring kit's log. */
public class Logger {
    public static void error(String tag, String msg) {
        Log.e("SpringKit." + tag, msg);
    }
}
