package com.evmerel.account.base.presenter;

import android.app.Activity;

/** Stand-in for the jump to the account app's own page (a sign-in service, not rebuilt here): it never opens. */
public class ToVivoAccountPresenter {
    public static boolean toVivoAccount(Activity activity) {
        return false;
    }
}
