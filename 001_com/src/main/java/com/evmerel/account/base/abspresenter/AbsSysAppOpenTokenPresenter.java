/*
 * An abstract contract: subclasses request an open token for appId, given a silent flag and an
 * Activity, and answer the listener.
 */
package com.evmerel.account.base.abspresenter;

import android.app.Activity;

import com.evmerel.account.base.OnOpentokenResultListener;

public abstract class AbsSysAppOpenTokenPresenter {
    public abstract void getOpenToken(boolean isSilent, Activity activity, String appId, OnOpentokenResultListener listener);
}
