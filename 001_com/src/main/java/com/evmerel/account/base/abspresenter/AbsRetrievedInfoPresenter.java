/*
 * An abstract contract: subclasses retrieve the account and report through the given listener.
 */
package com.evmerel.account.base.abspresenter;

import com.evmerel.account.base.OnRetrievedInfoListener;

public abstract class AbsRetrievedInfoPresenter {
    public abstract void retrievedAccount(OnRetrievedInfoListener listener);
}
