/*
 * An abstract contract: subclasses fetch account info, given a silent flag and an Activity, and
 * answer the listener.
 */
package com.evmerel.account.base.abspresenter;

import android.app.Activity;

import com.evmerel.account.base.OnAccountInfoResultListener;

public abstract class AbsAccountInfoResultPresenter {
    public abstract void getAccountInfoForResult(boolean isSilent, Activity activity, OnAccountInfoResultListener listener);
}
