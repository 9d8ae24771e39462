/*
 * Holds the process-wide application context that other helpers read through getAppContext, and
 * passes the log switch on to Logger. init must run before any getAppContext call, or that call
 * throws.
 */
package com.vivo.unionpay.helper;

import android.content.Context;

public class BaseLib {
    private static Context appContext;
    /**
     * This flag is independent of Logger's switch: init does not change it, and only setLogEnabled
     * does.
     */
    private static boolean logEnabled = true;

    public static void init(Context context, boolean isOpenLog) {
        if (context == null) {
            throw new RuntimeException("BaseLib init failed because context null !!!");
        }
        // Only the first init stores a context; later calls keep the original but still update
        // Logger's switch.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        Logger.setEnabled(isOpenLog);
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new RuntimeException("you must call BaseLib.init before using libs !!!");
        }
        return appContext;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        BaseLib.logEnabled = logEnabled;
    }
}
