/*
 * Keeps one shared instance whose getToken reads the token from AccountManagerProxy; getvivotoken
 * simply calls getToken, so both return the same value.
 */
package com.evmerel.account.base;

/** The signed-in account's token, as the older API names it. */
public class AccountBase {

    private static final AccountBase INSTANCE = new AccountBase();

    public static AccountBase getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return AccountManagerProxy.getInstance().getvivoToken();
    }

    public String getvivotoken() {
        return getToken();
    }
}
