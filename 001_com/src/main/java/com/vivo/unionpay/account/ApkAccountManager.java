/*
 * Bridges vivo account sign-in to per-client open tokens. init wires the system account manager
 * and creates the maps, so it must run before any other call. login records the caller's app id
 * and callback under its key. If an account is already loaded it fetches an open token at once;
 * otherwise it starts account login, and the update listener later loads the account and requests
 * tokens for every key still holding a callback. Callbacks are removed after a success or a final
 * failure.
 */
package com.vivo.unionpay.account;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.vivo.unionpay.account.login.callback.LoginCallback;
import com.vivo.unionpay.listener.ResultCallback;
import com.vivo.unionpay.model.AccountInfo;
import com.vivo.unionpay.helper.DeviceUtil;
import com.vivo.unionpay.helper.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * vivo账号登录相关管理类
 */
public class ApkAccountManager {

    public static synchronized ApkAccountManager getInstance() {
        if (instance == null) {
            instance = new ApkAccountManager();
        }
        return instance;
    }

    private static ApkAccountManager instance;


    /** 上下文信息 */
    private Context context = null;

    /** 账号登录消息回调 */
    private Map<String, LoginCallback> loginCallbackMap;

    /** 包名和appId映射关系 */
    private Map<String, String> clientPkgMap;

    /** 基础账号信息 */
    private AccountInfo accountInfo;

    /** 账号信息映射，包含token信息 */
    private Map<String, AccountInfo> accountInfoMap;

    /** account管理器 */
    private BBKAccountManager accountManager;

    /** token更新辅助类 */
    private ApkTokenUpdater tokenUpdater;

    private ApkAccountManager() {
    }

    /**
     * 初始化操作
     */
    public void init(Application app) {
        accountManager = BBKAccountManager.getInstance(app.getApplicationContext());
        accountManager.registBBKAccountsUpdateListener(accountsUpdateListener);

        BBKAccountManager.setSecuritySDKEnable(false);

        tokenUpdater = new ApkTokenUpdater();
        accountInfoMap = new HashMap<String, AccountInfo>();
        clientPkgMap = new HashMap<String, String>();
        loginCallbackMap = new HashMap<String, LoginCallback>();
        context = app;
        // Loading the account here lets isLoggedIn reflect a login that already existed before the
        // process started.
        if (accountManager.isLogin()) {
            loadAccountInfo();
        }
    }

    /**
     * 判断是否已登陆
     * @return true 已登录 false 未登录
     */
    public boolean isLoggedIn() {
        // Reports only the cached accountInfo, not the system state; the update listener keeps the
        // two in step.
        return accountInfo != null;
    }

    /**
     * 登陆处理
     * @param ac        activity上下文
     * @param appId    应用id
     * @param phoneSrc  调用来源
     * @param cb        回调
     */
    public void login(Activity ac, String appId, String phoneSrc, LoginCallback cb) {
        if (ac == null || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(phoneSrc) || cb == null) {
            Logger.error("ApkAccountManager", "login params error");
            return;
        }
        // Both maps are keyed by phoneSrc, so a second login from the same source replaces the
        // earlier app id and callback.
        clientPkgMap.put(phoneSrc, appId);
        loginCallbackMap.put(phoneSrc, cb);
        if (this.isLoggedIn()) {// 已登录处理
            this.requestOpenToken(phoneSrc);
        } else {// 未登录
            this.doAccountLogin(ac, phoneSrc);
        }
    }

    /**
     * vivo账号登录
     * @param activity
     */
    public void doAccountLogin(Activity activity, String packageForGetVivoAccount) {
        // The login source passed on is the fixed prefix followed by the key given here.
        accountManager.accountLogin(activity.getPackageName(), "VivoUnionApk_Game_" + packageForGetVivoAccount,
                "2", activity);
        // onJumpAccount fires right after the account login is started, not when it finishes. The
        // token request follows from the update listener once the login state changes.
        LoginCallback cb = loginCallbackMap.get(packageForGetVivoAccount);
        if (cb != null) {
            cb.onJumpAccount();
        }
    }

    /**
     * 移除登录回调
     */
    public void removeLoginCallback(String phoneSrc) {
        // Removing the callback also stops refreshAllTokens from requesting a token for that key,
        // while its app id stays in clientPkgMap.
        loginCallbackMap.remove(phoneSrc);
    }

    private OnBBKAccountsUpdateListener accountsUpdateListener = new OnBBKAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            // Compares the system login state with the cached one. Only a change acts, so repeated
            // updates with the same state are ignored.
            boolean loggedIn = accountManager.isLogin();
            boolean hasLoggedIn = isLoggedIn();

            //登录状态未发生变化
            if (hasLoggedIn == loggedIn) {
                return;
            }

            Logger.info("ApkAccountManager", "login state changed");

            if (!loggedIn) {
                //账号已注销
                accountInfo = null;
            } else {
                //账号已登录,记录帐号信息
                loadAccountInfo();
                // After the new account is loaded, every key still holding a callback gets a fresh
                // token request.
                refreshAllTokens();
            }
        }
    };

    /**
     * The token is the account's sk.
     */
    private void loadAccountInfo() {
        // A new object replaces any earlier one, so no field from a previous account carries over.
        // The open token and partner openid are not set here.
        accountInfo = new AccountInfo();
        accountInfo.setOpenid(accountManager.getOpenid());
        accountInfo.setToken(accountManager.getSk());
        accountInfo.setVivoToken(accountManager.getvivoToken());
        accountInfo.setEmail(accountManager.getEmail());
        accountInfo.setPhonenum(accountManager.getPhonenum());
        accountInfo.setUserName(accountManager.getUserName());
    }

    public String getOpenid() {
        return accountManager.getOpenid();
    }

    public String getVivoToken() {
        return accountManager.getvivoToken();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Needs an app id recorded by login for this key; without one it logs and returns without
     * calling any callback. The result arrives later through ResultCallback, where success and
     * failure are matched back to this key's callback.
     */
    public void requestOpenToken(final String clientPkg) {
        String appId = clientPkgMap.get(clientPkg);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientPkg)) {
            Logger.info("ApkAccountManager", "appId or clientPkg is null");
            return;
        }
        tokenUpdater.fetchOpenToken(accountManager, appId, new ResultCallback() {

            @Override
            public void onMessage(String partnerOpenid, String openToken) {
                Logger.info("ApkAccountManager", "onSuccess, get open token success");
                // Updates a per-key account record only if one exists in accountInfoMap.
                AccountInfo accountInfo = accountInfoMap.get(clientPkg);
                LoginCallback callback = loginCallbackMap.get(clientPkg);
                if (accountInfo != null) {
                    accountInfo.setOpenToken(openToken);
                    accountInfo.setPartnerOpenid(partnerOpenid);
                }
                // The callback is dropped after the success, so each login gets one result.
                if (callback != null) {
                    callback.onLoginSuccess(partnerOpenid, openToken);
                    loginCallbackMap.remove(clientPkg);
                }
            }

            @Override
            public void onResult(int code, String msg) {
                Logger.info("ApkAccountManager", "onFailure, get open token failure, code = " + code + ", msg = " + msg);
                LoginCallback callback = loginCallbackMap.get(clientPkg);
                if (callback != null) {
                    // Code 2 (invalid token) keeps the callback registered so a later token fetch
                    // can still reach it. Any other failure reports reason 4 and drops the
                    // callback.
                    if (code == 2) {
                        // Passes whether the installed account app version passes
                        // isAccountVersionSupported.
                        callback.onTokenInvalid(isAccountVersionSupported(context));
                    } else {
                        callback.onLoginFailure(4);
                        loginCallbackMap.remove(clientPkg);
                    }
                }
            }
        });
    }

    private void refreshAllTokens() {
        updateAccountInfoFields();
        for (String handler : loginCallbackMap.keySet()) {
            requestOpenToken(handler);
        }
    }

    /**
     * Copies the current openid, sk and vivo token into every per-key record, leaving their open
     * tokens and partner openids untouched.
     */
    private void updateAccountInfoFields() {
        String openid = accountManager.getOpenid();
        String vivoToken = accountManager.getvivoToken();
        String sk = accountManager.getSk();
        for (AccountInfo accountInfo : accountInfoMap.values()) {
            accountInfo.setOpenid(openid);
            accountInfo.setToken(sk);
            accountInfo.setVivoToken(vivoToken);
        }
    }

    /**
     * 判断用户本地的vivo账户版本是否支持该功能
     * 目前支持的vivo账户版本为1.x/2.0
     *
     * @param ctx
     * @return
     */
    private boolean isAccountVersionSupported(Context ctx) {
        // Traced examples: "1.9.2" and "2.0" pass, while "2.0.1" and "3.0" fail, and an empty or
        // null version fails.
        String accountVersion = DeviceUtil.getAppVersionName(ctx, "com.evmerel.account");
        return !TextUtils.isEmpty(accountVersion)
                && (accountVersion.startsWith("1.") || accountVersion.equals("2.0"));
    }
}
