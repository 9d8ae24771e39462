package com.evmerel.account.base.manager;

import com.evmerel.account.base.OnAccountDataListener;

/**
 * Stand-in for the account app's account-data service (a sign-in service, not rebuilt here): it
 * holds the one listener it is given and sends it nothing.
 */
public class GetOpenidVivoTokenAidlManager {

    private static final GetOpenidVivoTokenAidlManager INSTANCE = new GetOpenidVivoTokenAidlManager();

    private OnAccountDataListener listener;

    public static GetOpenidVivoTokenAidlManager getInstance() {
        return INSTANCE;
    }

    public void getAccountData(OnAccountDataListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }
}
