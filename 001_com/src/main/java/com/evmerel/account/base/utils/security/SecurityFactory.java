/*
 * Chooses which SecurityInterface to build from the enable flag and from which security libraries
 * are on the classpath. It prefers the key SDK over the plain SDK and otherwise falls back to the
 * pass-through implementation. The token and flag are static and are read only when an
 * implementation is built, so they must be set before createSecurityWrap.
 */
package com.evmerel.account.base.utils.security;

import android.content.Context;

import com.evmerel.account.base.utils.Utils;
import com.vivo.util.SdkLogger;

/**
 * 根据是否含有 第3方加密库类，得出要创建哪个加解密实现
 */
public class SecurityFactory {

    private static final String TAG = "SecurityFactory";

    private static String sSecurityKeyToken = "";

    private static boolean mEnableSecuritySDK = true;

    public static void setToken(String token) {
        sSecurityKeyToken = token;
    }

    public static void setEnable(boolean enableSecuritySDK) {
        mEnableSecuritySDK = enableSecuritySDK;
    }

    public static SecurityInterface createSecurityWrap(Context context) {
        if (mEnableSecuritySDK) {
            try {
                if (Utils.isImportSecurityKeySDK()) {
                    SdkLogger.info(TAG, "init SecurityKeySDK sdk  ");
                    return new SecurityKeySDKImp(context, sSecurityKeyToken);
                } else if (Utils.isImportSecuritySDK()) {
                    SdkLogger.info(TAG, "init SecuritySDK   ");
                    return new SecuritySdkImp(context);
                }

                SdkLogger.info(TAG, "not import  SecurityKeySDK and SecuritySDK ");
                return new SecurityErrorImp();
            } catch (Throwable throwable) {
                SdkLogger.error(TAG, "", throwable);
            }
        }

        return new SecurityErrorImp();
    }

}
