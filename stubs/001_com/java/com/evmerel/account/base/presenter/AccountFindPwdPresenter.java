package com.evmerel.account.base.presenter;

import android.app.Activity;

/** Stand-in for the account app's find-password screen (a sign-in service, not rebuilt here): nothing opens. */
public class AccountFindPwdPresenter {
    public static void accountFindPwd(int type, boolean isHis, Activity activity) {
    }
}
