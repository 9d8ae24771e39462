package com.evmerel.account.base;

import android.app.Activity;

import java.util.HashMap;

/**
 * Stand-in for the account app's AIDL services (a sign-in service, not rebuilt here; no AIDL).
 * Listeners are accepted; a login goes to the account app's login screen; the other requests get
 * no answer, as from an account app that does not offer them.
 */
public class AidlManagerFactory {

    private static final AccountChangeAidlManager ACCOUNT_CHANGE = new AccountChangeAidlManager();
    private static final VerifyPwdAidlManager VERIFY_PWD = new VerifyPwdAidlManager();
    private static final AccountInfoAidlManager ACCOUNT_INFO = new AccountInfoAidlManager();

    public static AccountChangeAidlManager getAccountChangeAidlManager() {
        return ACCOUNT_CHANGE;
    }

    public static VerifyPwdAidlManager getVerifyPwdAidlManager() {
        return VERIFY_PWD;
    }

    public static AccountInfoAidlManager getAccountInfoAidlManager() {
        return ACCOUNT_INFO;
    }

    public static class AccountChangeAidlManager {
        public void registerOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        }

        public void unRegisterOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        }

        public void accountLoginForExternalApp(String from, String host, String methodName, Activity activity) {
            AccountManagerProxy.getInstance().login(from, methodName, host, activity);
        }
    }

    public static class VerifyPwdAidlManager {
        public void registeOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        }

        public void unRegistOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        }

        public void verifyPasswordInfo(int type, String pwd, Activity activity, CharSequence sequence) {
        }

        public void verifyPasswordInfo(Activity activity, String remark, int type, Boolean show, String pkgName,
                                       String appName, String userName) {
        }

        public void verifyPasswordInfo(Activity activity, String remark, Boolean show, String customTitle,
                                       String userName, String tokenType, HashMap<String, String> args) {
        }
    }

    public static class AccountInfoAidlManager {
        public void registeonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listener) {
        }

        public void unRegistonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listener) {
        }

        public void getAccountInfoForExternalApp(boolean isSilent, Activity activity) {
        }

        public void getAccountInfoForExternalApp(boolean isSilent, String methodName, Activity activity) {
        }

        public void getAccountInfoRemote(boolean isSilent, Activity activity) {
        }
    }
}
