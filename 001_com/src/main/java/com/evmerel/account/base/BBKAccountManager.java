/*
 * Singleton entry point for an account SDK that sets up shared library state once and then hands
 * each account query, login, password check and listener registration to other components. Plain
 * queries go to AccountManagerProxy. Asynchronous requests get a presenter from PresenterFactory
 * or a command from CommandExecutor, start it, and return it to the caller as a handle.
 * Remote-service calls go through the managers that AidlManagerFactory supplies. The only state
 * held here is the singleton and two flags that make each part of init run once.
 */
package com.evmerel.account.base;

import android.app.Activity;
import android.content.Context;

import com.evmerel.account.base.abspresenter.AbsAccountInfoResultPresenter;
import com.evmerel.account.base.abspresenter.AbsGetAccountPhotoPresenter;
import com.evmerel.account.base.abspresenter.AbsRetrievedInfoPresenter;
import com.evmerel.account.base.abspresenter.AbsSysAppOpenTokenPresenter;
import com.evmerel.account.base.abspresenter.AbsVerifyPasswordPresenter;
import com.evmerel.account.base.command.AbsCommand;
import com.evmerel.account.base.command.CommandExecutor;
import com.evmerel.account.base.manager.GetOpenidVivoTokenAidlManager;
import com.evmerel.account.base.presenter.AccountBindPhonePresenter;
import com.evmerel.account.base.presenter.AccountFindPwdPresenter;
import com.evmerel.account.base.presenter.ToVivoAccountPresenter;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.DeviceProxy;
import com.evmerel.account.base.utils.DomainHelper;
import com.evmerel.account.base.utils.SecurityWrap;
import com.evmerel.account.base.utils.Utils;
import com.vivo.util.SdkLogger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Has no per-call state of its own; apart from init, every method forwards its arguments unchanged
 * to another component.
 */
public class BBKAccountManager {
    private static final String TAG = "BBKAccountManager";
    /**
     * Marked volatile so that the double-checked locking in both getInstance methods never hands
     * another thread a partly built instance.
     */
    private volatile static BBKAccountManager instance = null;
    /**
     * Becomes true only after AccountBaseLib and DomainHelper are both initialized; it is public,
     * so outside code can read or reset it.
     */
    public AtomicBoolean mInited = new AtomicBoolean();
    /**
     * Records that the overseas flag has already been passed to DeviceProxy; once true, later init
     * calls cannot change that flag.
     */
    public AtomicBoolean mPassportInited = new AtomicBoolean();

    private BBKAccountManager() {
    }

    /**
     * Initializes only when this call creates the singleton. If getInstance() already created it,
     * the context here is ignored and init is not run, so the caller still has to call init.
     */
    @Deprecated
    public static BBKAccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BBKAccountManager.class) {
                if (instance == null) {
                    instance = new BBKAccountManager(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * Creates the singleton without initializing it; callers must follow with init(context) or
     * init(context, isOverSea).
     */
    public static BBKAccountManager getInstance() {
        if (instance == null) {
            synchronized (BBKAccountManager.class) {
                if (instance == null) {
                    instance = new BBKAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Used only by the deprecated getInstance(Context); goes through init(context), which treats
     * the device as overseas.
     */
    private BBKAccountManager(Context context) {
        init(context);
    }

    /**
     * A null context returns before either flag is set, so a later call with a real context still
     * initializes everything. For example, init(ctx, false) followed by init(ctx, true) leaves
     * DeviceProxy overseas = false, because the second call skips both blocks.
     */
    public void init(Context context, boolean isOverSea) {
        SdkLogger.info(TAG, "init(), context=" + context + ",isOverSeaDevice=" + isOverSea);
        if (context == null) {
            return;
        }

        // Skipping when already inited keeps repeated init calls from re-initializing the
        // libraries.
        if (!mInited.get()) {
            initFirst(context);
        }

        if (!mPassportInited.get()) {
            SdkLogger.debug(TAG, "init passport sdk...");
            // Only the first successful init decides the overseas setting.
            DeviceProxy.setIsOverSea(isOverSea);
            mPassportInited.set(true);
        }
    }
    
    private void initFirst(Context context) {
        if (context == null) {
            return;
        }
        // Checks the flag again because initFirst can be reached whenever the caller's check
        // passed.
        if (!mInited.get()) {
            Context applicationContext;
            // The libraries receive the application context, not the caller's context, which may
            // be an Activity.
            applicationContext = context.getApplicationContext();
            AccountBaseLib.init(applicationContext);
            DomainHelper.getInstance().init(applicationContext);
            SdkLogger.debug(TAG, "BBKAccountSDK Version: 2.0.2.4_oversea\t BBKAccountAPK version: "
                    + Utils.getAccountVersion());
            // Set last: if either library init throws, the flag stays false and the next init call
            // tries again.
            mInited.set(true);
        }        
    } 
    
    /**
     * The single-argument form always passes isOverSea = true.
     */
    public void init(Context context) {
        init(context, true);
    }

    /**
     * Reads the version from Utils; it does not use the SDK version string logged during init.
     */
    public int getVersion() {
        return Utils.getAccountVersion();
    }
    
    public boolean isLogin() {
        return AccountManagerProxy.getInstance().isLogin();
    }

    public String getUserName() {
        return AccountManagerProxy.getInstance().getUserName();
    }
    
    /**
     * Passes isTransferUsername straight through; the proxy decides what the flag changes.
     */
    public String getUserName(boolean isTransferUsername) {
        return AccountManagerProxy.getInstance().getUserName(isTransferUsername);
    }

    public String getSk() {
        return AccountManagerProxy.getInstance().getSk();
    }

    public String getAccountNameType() {
        return AccountManagerProxy.getInstance().getAccountNameType();
    }

    public String getUuid() {
        return AccountManagerProxy.getInstance().getUuid();
    }
    
    /**
     * Reads the token from AccountBase, not from AccountManagerProxy like the other getters.
     */
    @Deprecated
    public String getToken() {
        return AccountBase.getInstance().getToken();
    }

    public String getvivoToken() {
        return AccountManagerProxy.getInstance().getvivoToken();
    }
    
    public String getPhonenum() {
        return AccountManagerProxy.getInstance().getPhonenum();
    }
    
    public String getPhonenum(boolean isTransferPhonenum) {
        return AccountManagerProxy.getInstance().getPhonenum(isTransferPhonenum);
    }
    
    public String getEmail() {
        return AccountManagerProxy.getInstance().getEmail();
    }
    
    public String getEmail(boolean isTransferEmail) {
        return AccountManagerProxy.getInstance().getEmail(isTransferEmail);
    }
    
    public String getOpenid() {
        return AccountManagerProxy.getInstance().getOpenid();
    }
    
    public String getSignKey() {
        return AccountManagerProxy.getInstance().getSignKey();
    }

	/**
	 * Delegates removal to AccountManagerProxy; nothing is cleared in this class.
	 */
	public void removeAccount() {
	    AccountManagerProxy.getInstance().removeAccount();
	}
	
	public String getAccountRegionCode() {
        return AccountManagerProxy.getInstance().getAccountRegionCode();
    }
	
    /**
     * Opens the find-password flow for the given type and activity; the result is not returned
     * here.
     */
    public void accountFindPwd(int type, boolean isHis, Activity activity) {
        AccountFindPwdPresenter.accountFindPwd(type, isHis, activity);
    }
    
    public void accountBindPhone(int type, CharSequence accountName, Activity activity) {
        AccountBindPhonePresenter.accountBindPhone(type, accountName, activity);
    }
    
    public boolean toVivoAccount(Activity activity) {
    	return ToVivoAccountPresenter.toVivoAccount(activity);
    }
    
    /**
     * Passes a null username, so the presenter checks the password for the current account; the
     * false flag marks a plain check, not one for account removal. The presenter is returned so
     * the caller keeps the running request.
     */
    public AbsVerifyPasswordPresenter verifyPasswordInfo(String pwd, OnPasswordInfoVerifyListener listener) {
        AbsVerifyPasswordPresenter command = PresenterFactory.getVerifyPasswordPresenter();
        command.verifyPassword(null, pwd, false, listener);
        return command;
    }
    
    /**
     * Same as above, but checks the password against the given username.
     */
    public AbsVerifyPasswordPresenter verifyPasswordInfo(String username, String pwd, OnPasswordInfoVerifyListener listener) {
        AbsVerifyPasswordPresenter command = PresenterFactory.getVerifyPasswordPresenter();
        command.verifyPassword(username, pwd, false, listener);
        return command;
    }
    
    /**
     * Same null username, but the true flag marks the check as one made before removing the
     * account.
     */
    public AbsVerifyPasswordPresenter verifyPasswordInfoForRemoveAccount(String pwd, OnPasswordInfoVerifyListener listener) {
        AbsVerifyPasswordPresenter command = PresenterFactory.getVerifyPasswordPresenter();
        command.verifyPassword(null, pwd, true, listener);
        return command;
    }
    
    /**
     * Starts the retrieval right away; the listener receives the result and the presenter is
     * returned as a handle.
     */
    public AbsRetrievedInfoPresenter getRetrievedInfo(OnRetrievedInfoListener listener) {
        AbsRetrievedInfoPresenter command = PresenterFactory.getRetrievedInfoPresenter();
        command.retrievedAccount(listener);
        return command;
    }
    
    /**
     * appId is passed with the silent flag so the presenter can request an open token for that
     * app.
     */
    public AbsSysAppOpenTokenPresenter getAccountInfoForOpentoken(boolean isSilent, Activity activity, String appId, OnOpentokenResultListener listener) {
        AbsSysAppOpenTokenPresenter command = PresenterFactory.getSysAppOpenTokenPresenter();
        command.getOpenToken(isSilent, activity, appId, listener);
        return command;
    }
    
    /**
     * The only presenter getter here that checks for null; if the factory supplies none, no
     * request starts and null is returned.
     */
    public AbsAccountInfoResultPresenter getAccountInfoForResult(boolean isSilent, Activity activity, OnAccountInfoResultListener listener, String... params) {
        AbsAccountInfoResultPresenter command = PresenterFactory.getAccountInfoPresenter();
        if(command != null) {
            command.getAccountInfoForResult(isSilent, activity, listener);
        } 
        return command;
    }
    
    /**
     * Starts loading the photo at once; the data arrives through the listener.
     */
    public AbsGetAccountPhotoPresenter getAccountPhoto(OnAccountPhotoDataListener listener){
        AbsGetAccountPhotoPresenter photoPresenter = PresenterFactory.getAccountPhotoPresenter();
        photoPresenter.getAccountPhoto(listener);
        
        return photoPresenter;
    }
  
    /**
     * Defaults registerLoginReceiver to true.
     */
    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener bbkAccountsUpdateListener) {
        registBBKAccountsUpdateListener(bbkAccountsUpdateListener, true);
    }
    
    public void registBBKAccountsUpdateListener(
            OnBBKAccountsUpdateListener bbkAccountsUpdateListener,
            boolean registerLoginReceiver) {
        AccountLoginProxy.getInstance().registBBKAccountsUpdateListener(bbkAccountsUpdateListener, registerLoginReceiver);
    }
    
    /**
     * Starts a login through AccountManagerProxy; from, methodName and tips are passed through
     * unchanged.
     */
    public void accountLogin(String from, String methodName, String tips, Activity ativity) {
        AccountManagerProxy.getInstance().login(from, methodName, tips, ativity);
    }
    
    /**
     * Should be given the same listener object that was registered, so AccountLoginProxy can find
     * it.
     */
    public void unRegistBBKAccountsUpdateListener(
            OnBBKAccountsUpdateListener accounUpdateListener) {
        AccountLoginProxy.getInstance().unRegistBBKAccountsUpdateListener(accounUpdateListener);
    }
    
    /**
     * Account-change listeners are kept by the AIDL account-change manager, not by
     * AccountLoginProxy as the BBK update listeners are.
     */
    public void registeOnAccountsChangeListeners(
            OnAccountsChangeListener accountChangeListener) {
        AidlManagerFactory.getAccountChangeAidlManager().registerOnAccountsChangeListeners(accountChangeListener);
    }

    /**
     * Shares the account-change manager with the listener methods around it, so the outcome
     * reaches listeners registered there.
     */
    public void accountLoginForExternalApp(String from, String host, String methodName, Activity ativity) {
        AidlManagerFactory.getAccountChangeAidlManager().accountLoginForExternalApp(from, host, methodName, ativity);
    }

    public void unRegistOnAccountsChangeListeners(
            OnAccountsChangeListener accountChangeListener) {
        AidlManagerFactory.getAccountChangeAidlManager().unRegisterOnAccountsChangeListeners(accountChangeListener);
    }
    
    /**
     * The verification overloads that return void report only through listeners registered here.
     */
    public void registeOnPasswordInfoVerifyListener(
            OnPasswordInfoVerifyListener pwdVerifyListener) {
        AidlManagerFactory.getVerifyPwdAidlManager().registeOnPasswordInfoVerifyListener(pwdVerifyListener);
    }

    /**
     * Starts remote password verification; the result reaches listeners added with
     * registeOnPasswordInfoVerifyListener.
     */
    public void verifyPasswordInfo(int type, String pwd, Activity activity, CharSequence sequence) {
    	AidlManagerFactory.getVerifyPwdAidlManager().verifyPasswordInfo(type, pwd, activity, sequence);
    }

    /**
     * Overload for a check on behalf of an app, identified by package and app name; all arguments
     * pass through unchanged.
     */
    public void verifyPasswordInfo(Activity innerActivity, String remark, int type, Boolean show, String pkgName, String appName, String userName) {
        AidlManagerFactory.getVerifyPwdAidlManager().verifyPasswordInfo(innerActivity, remark, type, show, pkgName, appName, userName);
    }
    
    /**
     * Overload with a custom title, a token type and extra key-value arguments for the AIDL
     * manager.
     */
    public void verifyPasswordInfo(Activity innerActivity, String remark, Boolean show, String customTitle, String userName, String tokenType, HashMap<String, String> args) {
        AidlManagerFactory.getVerifyPwdAidlManager().verifyPasswordInfo(innerActivity, remark, show, customTitle, userName, tokenType, args);
    }

    public void unRegistOnPasswordInfoVerifyListener(
            OnPasswordInfoVerifyListener pwdVerifyListener) {
        AidlManagerFactory.getVerifyPwdAidlManager().unRegistOnPasswordInfoVerifyListener(pwdVerifyListener);
    }

    /**
     * Listeners added here receive the results of getAccountInfoForExternalApp and
     * getAccountInfoRemote.
     */
    public void registeonAccountInfoRemouteResultListeners(
            OnAccountInfoRemouteResultListener accountInfoListener) {
        AidlManagerFactory.getAccountInfoAidlManager().registeonAccountInfoRemouteResultListeners(accountInfoListener);
    }

    public void getAccountInfoForExternalApp(boolean isSilent, Activity activity) {
        AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoForExternalApp(isSilent, activity);
    }

    public void getAccountInfoForExternalApp(boolean isSilent, String methodName, Activity activity) {
        AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoForExternalApp(isSilent, methodName, activity);
    }

    /**
     * Asynchronous form of isLogin: the answer arrives through the listener, and the returned
     * command is the handle.
     */
    public AbsCommand isLogin(OnAccountsLoginListener listener) {
        return CommandExecutor.isLogin(listener);
    }

    
    /**
     * Returns the CommandExecutor command; the result goes to the given listener, not to the
     * registered remote-result listeners.
     */
    public AbsCommand getOpenToken(boolean isSilent, Activity activity, OnAccountInfoRemouteResultListener listener) {
        return CommandExecutor.getOpenToken(isSilent, activity, listener);
    }
    
    
    /**
     * Overseas form; it also passes methodName through.
     */
    public AbsCommand getOpenTokenOversea(boolean isSilent, String methodName, Activity activity, OnAccountInfoRemouteResultListener listener) {
        return CommandExecutor.getOpenTokenOversea(isSilent, methodName, activity, listener);
    }
    
    
    /**
     * Results arrive through listeners registered with registeonAccountInfoRemouteResultListeners.
     */
    public void getAccountInfoRemote(boolean isSilent, Activity activity) {
        AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoRemote(isSilent, activity);
    }

    public void unRegistonAccountInfoRemouteResultListeners(
            OnAccountInfoRemouteResultListener accountInfoListener) {
        AidlManagerFactory.getAccountInfoAidlManager().unRegistonAccountInfoRemouteResultListeners(accountInfoListener);
    }
    
    /**
     * Uses the GetOpenidVivoTokenAidlManager singleton directly rather than a factory.
     */
    @Deprecated
    public void getAccountData(OnAccountDataListener l) {
        GetOpenidVivoTokenAidlManager.getInstance().getAccountData(l);
    }
    
    /**
     * Takes no listener argument; it pairs with getAccountData on the same manager singleton.
     */
    @Deprecated
    public void unRegisterOnAccountDataListener() {
        GetOpenidVivoTokenAidlManager.getInstance().removeListener();
    }
    
    /**
     * Static, so it can be called before getInstance or init; the setting is kept in SecurityWrap.
     */
    public static void setSecuritySDKEnable(boolean enable) {
        SecurityWrap.setEnable(enable);
    }
    
    /**
     * Static like setSecuritySDKEnable; it passes the token to SecurityWrap unchanged.
     */
    public static void setSecurityKeySDKToken(String token) {
        SecurityWrap.setToken(token);
    }
}
