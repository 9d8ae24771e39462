/*
 * An abstract contract: subclasses check a username and password, flagged when removing an
 * account, and report to the listener.
 */
package com.evmerel.account.base.abspresenter;

import com.evmerel.account.base.OnPasswordInfoVerifyListener;

public abstract class AbsVerifyPasswordPresenter {
    public abstract void verifyPassword(String username, String pwd, boolean forRemoveAccount, OnPasswordInfoVerifyListener listener);
}
