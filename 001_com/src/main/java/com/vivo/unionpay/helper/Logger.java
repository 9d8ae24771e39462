/*
 * Static logging facade that prefixes every tag with "VivoUnion." and routes each message either
 * to LogWriter or to android.util.Log. The enabled switch, set through setEnabled and thus by
 * BaseLib.init, chooses the destination only: messages are written in both cases. Until
 * setEnabled(true) is called, output goes to android.util.Log.
 */
package com.vivo.unionpay.helper;

import android.util.Log;

import logging.writer.LogWriter;

public class Logger {
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void info(String tag, String msg) {
        // When enabled, the message goes to LogWriter; otherwise it falls back to the platform log
        // at the same level, and this pattern repeats for every level below.
        if (enabled) {
            LogWriter.info("VivoUnion." + tag, msg);
        } else {
            Log.i("VivoUnion." + tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (enabled) {
            LogWriter.info("VivoUnion." + tag, msg, tr);
        } else {
            Log.i("VivoUnion." + tag, msg, tr);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            LogWriter.debug("VivoUnion." + tag, msg);
        } else {
            Log.d("VivoUnion." + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            LogWriter.warn("VivoUnion." + tag, msg);
        } else {
            Log.w("VivoUnion." + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            LogWriter.error("VivoUnion." + tag, msg);
        } else {
            Log.e("VivoUnion." + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            LogWriter.error("VivoUnion." + tag, msg, tr);
        } else {
            Log.e("VivoUnion." + tag, msg, tr);
        }
    }
}
