/*
 * Static entry point that routes request parameters, URLs and responses through one
 * SecurityInterface chosen by SecurityFactory. setToken and setEnable copy their values into
 * SecurityFactory, so they must be called before init for the token and the choice to take effect.
 * init builds the implementation once and stores it. Until init runs, each transform method
 * returns its input unchanged.
 */
package com.evmerel.account.base.utils;

import android.content.Context;

import com.evmerel.account.base.utils.security.SecurityFactory;
import com.evmerel.account.base.utils.security.SecurityInterface;
import com.vivo.util.SdkLogger;

import java.util.HashMap;

/**
 * 加解密相关操作，使用了SecurityFactory ，无任何加解密处理的实现类是SecurityErrorImp
 */
public class SecurityWrap {

    private static final String TAG = "SecurityWrap";

    /**
     * Null until init runs; every transform checks it and passes its input through while it is
     * absent.
     */
    private static SecurityInterface mSecurityInterface;

    private static String mSecurityKeyToken = "";

    /**
     * Kept here only for logging and isEnable; the copy inside SecurityFactory decides which
     * implementation init builds.
     */
    private static boolean mEnableSecuritySDK = true;

    public static void init(Context context) {
        SdkLogger.info(TAG, "init(), mEnableSecuritySDK= " + mEnableSecuritySDK);
        // Replaces any earlier implementation; calling setEnable or setToken after this does not
        // rebuild it.
        mSecurityInterface = SecurityFactory.createSecurityWrap(context);
    }

    public static void setToken(String token) {
        mSecurityKeyToken = token;
        SecurityFactory.setToken(mSecurityKeyToken);
    }

    public static void setEnable(boolean enableSecuritySDK) {
        mEnableSecuritySDK = enableSecuritySDK;
        SecurityFactory.setEnable(enableSecuritySDK);
    }

    public static boolean isEnable() {
        return mEnableSecuritySDK;
    }

    public static HashMap<String, String> toSecurityMap(HashMap<String, String> paramMap) {
        SdkLogger.info(TAG, "toSecurityMap()," + "mEnableSecuritySDK=" + mEnableSecuritySDK);
        if (mSecurityInterface != null) {
            return mSecurityInterface.toSecurityMap(paramMap);
        }

        return paramMap;
    }

    public static String toSecurityUrl(String url) {
        SdkLogger.info(TAG, "toSecurityUrl()," + "mEnableSecuritySDK=" + mEnableSecuritySDK);
        if (mSecurityInterface != null) {
            return mSecurityInterface.toSecurityUrl(url);
        }

        return url;
    }

    public static String decryptResponse(String response) {
        SdkLogger.info(TAG, "decryptResponse()," + "mEnableSecuritySDK=" + mEnableSecuritySDK);
        if (mSecurityInterface != null) {
            return mSecurityInterface.decryptResponse(response);
        }

        return response;
    }
}
