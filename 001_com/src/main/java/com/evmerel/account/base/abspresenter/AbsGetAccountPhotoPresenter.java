/*
 * An abstract contract: subclasses fetch the account photo and hand it to the listener.
 */
package com.evmerel.account.base.abspresenter;

import com.evmerel.account.base.OnAccountPhotoDataListener;

public abstract class AbsGetAccountPhotoPresenter {
    public abstract void getAccountPhoto(OnAccountPhotoDataListener listener);
}
