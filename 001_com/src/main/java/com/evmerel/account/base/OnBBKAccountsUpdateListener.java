/*
 * A one-method callback that is handed an array of android.accounts.Account objects.
 */
package com.evmerel.account.base;

import android.accounts.Account;

/** Told when the accounts on the device change: a sign-in or a sign-out. */
public interface OnBBKAccountsUpdateListener {
    void onAccountsUpdated(Account[] accounts);
}
