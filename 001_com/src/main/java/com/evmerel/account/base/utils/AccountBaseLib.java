/*
 * A static holder: init stores the context and getContext returns it, which is null until init has
 * run.
 */
package com.evmerel.account.base.utils;

import android.content.Context;

/** Holds the application context the account SDK works with. */
public class AccountBaseLib {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
