package com.evmerel.account.base.presenter;

import android.app.Activity;

/** Stand-in for the account app's bind-phone screen (a sign-in service, not rebuilt here): nothing opens. */
public class AccountBindPhonePresenter {
    public static void accountBindPhone(int type, CharSequence accountName, Activity activity) {
    }
}
