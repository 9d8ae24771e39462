/*
 * One shared instance whose init stores the given context in an instance field; each later init
 * call replaces it.
 */
package com.evmerel.account.base.utils;

import android.content.Context;

/** Set up with the application context at SDK init. */
public class DomainHelper {

    private static final DomainHelper INSTANCE = new DomainHelper();

    private Context context;

    public static DomainHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
