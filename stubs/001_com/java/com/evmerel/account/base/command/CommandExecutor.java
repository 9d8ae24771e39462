package com.evmerel.account.base.command;

import android.app.Activity;

import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.OnAccountsLoginListener;

/**
 * Stand-in for the account app's command channel (a sign-in service, not rebuilt here): each
 * command is accepted and gets no answer.
 */
public class CommandExecutor {

    public static AbsCommand isLogin(OnAccountsLoginListener listener) {
        return new AbsCommand() {
        };
    }

    public static AbsCommand getOpenToken(boolean isSilent, Activity activity, OnAccountInfoRemouteResultListener listener) {
        return new AbsCommand() {
        };
    }

    public static AbsCommand getOpenTokenOversea(boolean isSilent, String methodName, Activity activity,
                                                 OnAccountInfoRemouteResultListener listener) {
        return new AbsCommand() {
        };
    }
}
