/*
 * Wraps logging.core.Logger so every tag gets the "VivoData." prefix and output depends on
 * LogSwitch flags. The d, i, v, w and two-argument e calls log only when debugEnabled. The s call
 * logs at info level when infoAlwaysEnabled. The e call that takes a throwable always logs
 * something. When a switch is off, the call returns -1 instead of the Logger result.
 */
package com.vivo.analytics.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.analytics.NoPorGuard;

import logging.core.Logger;

import java.io.File;

@NoPorGuard
public final class LogUtil {
    /**
     * The constants, locks, log file, handler thread and handler are only declared and initialised
     * here; these methods never read them.
     */
    private static final String EVENT_TAG = "VivoData.EventLog";
    private static final String LOG_FILE = "log/%s_%s.txt";
    private static final String LOG_FILE_DIRECTORY = "log";
    private static final long LOG_MAX_LENGTH = 100000000;
    private static final String LOG_TAG = "VivoData.";
    private static final String REG = "@";
    private static final Object LOCK = new Object();
    private static final Object FILE_LOCK = new Object();
    private static File sLogFile = null;
    private static HandlerThread sHandlerThread = null;
    private static Handler sHandler = null;

    private LogUtil() {
    }

    public static int e(String tag, String msg) {
        return LogSwitch.debugEnabled ? Logger.error(LOG_TAG + tag, msg) : -1;
    }

    public static int e(String tag, Throwable tr) {
        // "none!" stands in as the message, so the throwable is still logged through the
        // three-argument form.
        return e(tag, "none!", tr);
    }

    public static int e(String tag, String msg, Throwable tr) {
        // With debug off, the message is dropped but the throwable's text from
        // Logger.throwableToString is still logged as an error, so errors with a throwable are
        // never silent.
        return LogSwitch.debugEnabled ? Logger.error(LOG_TAG + tag, msg, tr) : Logger.error(LOG_TAG + tag, getThrowable(tr));
    }

    public static int w(String tag, String msg) {
        return LogSwitch.debugEnabled ? Logger.warn(LOG_TAG + tag, msg) : -1;
    }

    public static int d(String tag, String msg) {
        return LogSwitch.debugEnabled ? Logger.debug(LOG_TAG + tag, msg) : -1;
    }

    public static int i(String tag, String msg) {
        return LogSwitch.debugEnabled ? Logger.info(LOG_TAG + tag, msg) : -1;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return LogSwitch.debugEnabled ? Logger.info(LOG_TAG + tag, msg, tr) : -1;
    }

    public static int v(String tag, String msg) {
        return LogSwitch.debugEnabled ? Logger.verbose(LOG_TAG + tag, msg) : -1;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return LogSwitch.debugEnabled ? Logger.verbose(LOG_TAG + tag, msg, tr) : -1;
    }

    /**
     * Uses its own switch, so info lines can be emitted while debugEnabled is false.
     */
    public static int s(String tag, String msg) {
        return LogSwitch.infoAlwaysEnabled ? Logger.info(LOG_TAG + tag, msg) : -1;
    }

    private static String getThrowable(Throwable tr) {
        return Logger.throwableToString(tr);
    }
}
