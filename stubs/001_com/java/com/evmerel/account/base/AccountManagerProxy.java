package com.evmerel.account.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.evmerel.account.base.utils.AccountBaseLib;

/**
 * Stand-in for the link to the account app on the device (a sign-in service, not rebuilt here).
 * The signed-in account is the one of type {@link #ACCOUNT_TYPE} in Android's AccountManager; its
 * fields are that account's user data under the keys below. A run or a test signs an account in by
 * adding it there. Login starts the account app's login screen by intent.
 */
public class AccountManagerProxy {

    public static final String ACCOUNT_APP = "com.evmerel.account";
    public static final String ACCOUNT_TYPE = "com.evmerel.account";
    public static final String ACTION_LOGIN = "com.evmerel.account.action.LOGIN";
    public static final String KEY_OPENID = "openid";
    public static final String KEY_SK = "sk";
    public static final String KEY_VIVO_TOKEN = "vivotoken";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phonenum";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_NAME_TYPE = "nameType";
    public static final String KEY_SIGN_KEY = "signKey";
    public static final String KEY_REGION = "regionCode";

    private static final AccountManagerProxy INSTANCE = new AccountManagerProxy();

    public static AccountManagerProxy getInstance() {
        return INSTANCE;
    }

    private AccountManager manager() {
        return AccountManager.get(AccountBaseLib.getContext());
    }

    private Account account() {
        Account[] accounts = manager().getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0];
    }

    private String userData(String key) {
        Account account = account();
        return account == null ? null : manager().getUserData(account, key);
    }

    public boolean isLogin() {
        return account() != null;
    }

    public String getUserName() {
        Account account = account();
        return account == null ? null : account.name;
    }

    public String getUserName(boolean isTransferUsername) {
        return getUserName();
    }

    public String getSk() {
        return userData(KEY_SK);
    }

    public String getAccountNameType() {
        return userData(KEY_NAME_TYPE);
    }

    public String getUuid() {
        return userData(KEY_UUID);
    }

    public String getvivoToken() {
        return userData(KEY_VIVO_TOKEN);
    }

    public String getPhonenum() {
        return userData(KEY_PHONE);
    }

    public String getPhonenum(boolean isTransferPhonenum) {
        return getPhonenum();
    }

    public String getEmail() {
        return userData(KEY_EMAIL);
    }

    public String getEmail(boolean isTransferEmail) {
        return getEmail();
    }

    public String getOpenid() {
        return userData(KEY_OPENID);
    }

    public String getSignKey() {
        return userData(KEY_SIGN_KEY);
    }

    public void removeAccount() {
        Account account = account();
        if (account != null) {
            manager().removeAccountExplicitly(account);
        }
    }

    public String getAccountRegionCode() {
        return userData(KEY_REGION);
    }

    public void login(String from, String methodName, String tips, Activity activity) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(ACCOUNT_APP)
                .putExtra("fromDetail", from)
                .putExtra("methodName", methodName)
                .putExtra("tips", tips);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AccountManagerProxy", "account app not installed", e);
        }
    }
}
