/*
 * The callback through which a login attempt reports its outcome: success with openid and token,
 * failure with a reason code, an invalid token, or a jump to the login screen.
 */
package com.vivo.unionpay.account.login.callback;

/** The outcome of a login through ApkAccountManager. */
public interface LoginCallback {
    void onLoginSuccess(String openid, String token);

    void onLoginFailure(int reason);

    /** The account's token is invalid; needTip says whether the account app wants a tip shown. */
    void onTokenInvalid(boolean needTip);

    /** The account app's login screen was opened. */
    void onJumpAccount();
}
