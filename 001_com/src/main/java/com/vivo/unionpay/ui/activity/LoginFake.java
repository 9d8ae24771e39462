/*
 * Drives an account login for the calling package and reports the result. onCreate takes the
 * ApkAccountManager singleton and shows a loading layout. The first onResume, or a checkPermission
 * that finds the permission granted, starts the login with the appId parameter. The shared
 * loginCallback reports 100 with openId and token on success, or 102 on failure. completeLogin
 * covers the other exits: for a logged-in account it requests an open token, otherwise it reports
 * 101 and finishes. Each reporting path dispatches a LoginReport to packageName through
 * ActionDispatcher before finishFake.
 */
package com.vivo.unionpay.ui.activity;

import android.Manifest;
import android.app.Activity;

import com.vivo.unionpay.ActionDispatcher;
import com.vivo.unionpay.R;
import com.vivo.unionpay.account.login.callback.LoginCallback;
import com.vivo.unionpay.account.ApkAccountManager;
import com.vivo.unionpay.core.model.BaseFake;
import com.vivo.unionpay.core.model.PermissionChecker;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.helper.ToastHelper;
import com.vivo.unionpay.report.LoginReport;

import java.util.Map;

public class LoginFake extends BaseFake {
    private ApkAccountManager accountHelper;
    /**
     * Set by the login callback's onJumpAccount; the next onResume then finishes the login.
     */
    private boolean loginPending = false;
    /**
     * Besides holding the permission result, this also marks that login has started: onResume sets
     * it to true when it calls login, so later resumes skip that call. checkPermission overwrites
     * it with the real check.
     */
    private boolean permissionGranted = false;

    public LoginFake(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.accountHelper = ApkAccountManager.getInstance();
        // Without an account manager the fake finishes before any layout is set.
        if (accountHelper == null) {
            finishFake();
            return;
        }
        setContentLayout(R.layout.vivo_common_loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginPending) {
            completeLogin(false);
        } else if (!permissionGranted) {
            // Starts the account login once, on the first resume while no result is pending.
            permissionGranted = true;
            this.accountHelper.login(this.context, params.get("appId"), packageName, loginCallback);
        }
    }


    @Override
    public boolean allowBackPress() {
        // Back is always consumed and always takes the cancel branch of completeLogin, so it
        // reports 101 even when an account is logged in.
        this.completeLogin(true);
        return true;
    }

    private void completeLogin(boolean cancel) {
        // The token is requested only for a logged-in account on a non-cancel call; this method
        // reports no outcome for that branch and leaves the fake open.
        if (this.accountHelper.isLoggedIn() && !cancel) {
            this.accountHelper.requestOpenToken(packageName);
        } else {
            this.accountHelper.removeLoginCallback(packageName);
            LoginReport action = new LoginReport();
            action.setLoginStatus(101, null, null);
            // 分发消息
            ActionDispatcher.getInstance(context)
                    .dispatch(packageName, action);
            finishFake();
        }
    }

    @Override
    public void checkPermission() {
        super.checkPermission();
        // Only GET_ACCOUNTS is checked; without it the request ends with 101 instead of starting a
        // login.
        permissionGranted = PermissionChecker.hasPermissions(context, new String[]{Manifest.permission.GET_ACCOUNTS});
        if (permissionGranted) {
            this.accountHelper.login(this.context, params.get("appId"), packageName, loginCallback);
        } else {
            // 权限不足，取消
            LoginReport action = new LoginReport();
            action.setLoginStatus(101, null, null);
            // 分发消息
            ActionDispatcher.getInstance(context)
                    .dispatch(packageName, action);
            finishFake();
        }
    }

    @Override
    protected int getUpgradeType() {
        return 2;
    }

    private LoginCallback loginCallback = new LoginCallback() {
        // Lets onTokenInvalid retry once through doAccountLogin; a second invalid token cancels
        // with 101.
        private boolean firstAttempt = true;

        @Override
        public void onLoginSuccess(String openId, String authToken) {
            Logger.info("LoginActivity", "loginSuccess");
            LoginReport action = new LoginReport();
            action.setLoginStatus(100, openId, authToken);
            // 分发消息
            ActionDispatcher.getInstance(context)
                    .dispatch(packageName, action);
            finishFake();
        }

        @Override
        public void onLoginFailure(int reason) {
            Logger.info("LoginActivity", "loginFailure: reason=" + reason);
            LoginReport action = new LoginReport();
            action.setLoginStatus(102, null, null);
            // 分发消息
            ActionDispatcher.getInstance(context)
                    .dispatch(packageName, action);
            finishFake();
        }

        @Override
        public void onTokenInvalid(boolean showCancelTip) {
            Logger.info("LoginActivity", "onTokenInvalid");
            if (showCancelTip) {
                ToastHelper.showToast(context, LoginFake.this.getContext().getString(R.string.vivo_pay_token_invalid_tips));
            }
            if (this.firstAttempt) {
                this.firstAttempt = false;
                LoginFake.this.accountHelper.doAccountLogin(LoginFake.this.context, LoginFake.this.packageName);
            } else {
                LoginFake.this.completeLogin(true);
            }
        }

        @Override
        public void onJumpAccount() {
            LoginFake.this.loginPending = true;
        }
    };
}
