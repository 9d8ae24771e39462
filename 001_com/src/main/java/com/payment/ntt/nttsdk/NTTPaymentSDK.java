/*
 * Keeps the SDK's process-wide configuration in static fields: merchant login, password, hash key,
 * return URL, target environment, an optional payment pages address and the application context.
 * initialize runs once, keeps the application context and fills any credential that is still null
 * from the app manifest's meta-data. So values set through the setters before initialize win over
 * the manifest, and setters called afterwards overwrite either. The environment has no default and
 * must be set with setEnv before any payment call, because the API classes switch on it.
 */
package com.payment.ntt.nttsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class NTTPaymentSDK {
    /**
     * Names of the meta-data entries read from the manifest's application element; a missing entry
     * leaves the matching field null.
     */
    public static final String APPLICATION_LOGIN = "com.payment.ntt.nttsdk.ApplicationLogin";
    public static final String APPLICATION_PASS = "com.payment.ntt.nttsdk.ApplicationPass";
    public static final String APPLICATION_HASH_KET = "com.payment.ntt.nttsdk.ApplicationHashKey";
    public static final String APPLICATION_RETURN_URL = "com.payment.ntt.nttsdk.ReturnUrl";

    private static volatile String appLogin;
    private static volatile String appPass;
    private static volatile String appHashKey;
    private static volatile String appReturnUrl;
    /** Where the gateway's payment pages are, in place of the environment's host; null for the environment's. */
    private static volatile String paymentPagesUrl;

    private static Boolean isInitialized = false;
    private static Context context;
    /**
     * Null until setEnv is called, and switching on a null enum throws NullPointerException in the
     * API classes.
     */
    private static ENV ENV;

    public static void initialize(Context context) {
        // A later call with a different context is ignored, and the null check below applies only
        // to the first call.
        if (isInitialized) return;
        if (context == null) throw new NullPointerException();
        // Keeping the application context rather than the caller's avoids holding on to an
        // Activity for the life of the process.
        NTTPaymentSDK.context = context.getApplicationContext();
        loadDefaultsFromMetadata(context);
        isInitialized = true;
    }

    /**
     * Gives up quietly when the package cannot be found or has no meta-data, leaving the fields as
     * they were. Only null fields are filled, so calling it again changes nothing that is already
     * set.
     */
    static void loadDefaultsFromMetadata(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (ai == null || ai.metaData == null) {
            return;
        }
        if (appLogin == null) {
            appLogin = ai.metaData.getString(APPLICATION_LOGIN);
        }
        if (appPass == null) {
            appPass = ai.metaData.getString(APPLICATION_PASS);
        }
        if (appHashKey == null) {
            appHashKey = ai.metaData.getString(APPLICATION_HASH_KET);
        }

        if (appReturnUrl == null) {
            appReturnUrl = ai.metaData.getString(APPLICATION_RETURN_URL);
        }
    }

    public static void setAppLogin(String appLogin) {
        NTTPaymentSDK.appLogin = appLogin;
    }

    public static void setAppPass(String appPass) {
        NTTPaymentSDK.appPass = appPass;
    }

    public static void setAppHashKey(String appHashKey) {
        NTTPaymentSDK.appHashKey = appHashKey;
    }

    public static void setAppReturnUrl(String appReturnUrl) {
        NTTPaymentSDK.appReturnUrl = appReturnUrl;
    }

    public static void setEnv(ENV env) {
        NTTPaymentSDK.ENV = env;
    }

    public static void setPaymentPagesUrl(String paymentPagesUrl) {
        NTTPaymentSDK.paymentPagesUrl = paymentPagesUrl;
    }

    public static String getPaymentPagesUrl() {
        return paymentPagesUrl;
    }

    public static ENV env() {
        return NTTPaymentSDK.ENV;
    }

    public static String getAppHashKey() {
        return appHashKey;
    }

    public static String getAppLogin() {
        return appLogin;
    }

    public static String getAppPass() {
        return appPass;
    }

    public static String getAppReturnUrl() {
        return appReturnUrl;
    }

    public static Context getContext() {
        return context;
    }

    public enum ENV {
        SAND_BOX,
        LIVE,
        UAT,
        DEV,
        SIT,
        CD_PROD,
    }

}
