package com.evmerel.account.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;

import com.evmerel.account.base.utils.AccountBaseLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account app's login notifications (a sign-in service, not rebuilt here): the
 * listeners follow Android's AccountManager, which tells them of every sign-in and sign-out.
 */
public class AccountLoginProxy {

    private static final AccountLoginProxy INSTANCE = new AccountLoginProxy();

    private final Map<OnBBKAccountsUpdateListener, OnAccountsUpdateListener> listeners = new HashMap<>();

    public static AccountLoginProxy getInstance() {
        return INSTANCE;
    }

    /** registerLoginReceiver: the AccountManager already reports logins, so no receiver is added. */
    public synchronized void registBBKAccountsUpdateListener(final OnBBKAccountsUpdateListener listener,
                                                             boolean registerLoginReceiver) {
        if (listener == null) {
            return;
        }
        OnAccountsUpdateListener wrapper = new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                listener.onAccountsUpdated(accounts);
            }
        };
        listeners.put(listener, wrapper);
        AccountManager.get(AccountBaseLib.getContext()).addOnAccountsUpdatedListener(wrapper, null, false);
    }

    public synchronized void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        OnAccountsUpdateListener wrapper = listeners.remove(listener);
        if (wrapper != null) {
            AccountManager.get(AccountBaseLib.getContext()).removeOnAccountsUpdatedListener(wrapper);
        }
    }
}
