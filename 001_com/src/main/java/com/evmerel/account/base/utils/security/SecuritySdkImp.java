package com.evmerel.account.base.utils.security;

import app.log.AppLog;

import android.content.Context;

import com.vivo.security.d;
import com.vivo.security.e;
import com.vivo.util.Logger;

import java.util.HashMap;

/**
 * 加解密接口实现 ，通过到com.vivo.security包来进行
 */
public class SecuritySdkImp implements SecurityInterface {
    private static final String TAG = "SecuritySdkImp";

    private e mVivoSecurityCipher;

    private boolean mSecurSdkSuccess = false;

    public SecuritySdkImp(Context context) {
        Logger.i(TAG, "SecuritySdkImp()...");
        try {
            mSecurSdkSuccess = d.initialize(context);
            mVivoSecurityCipher = new e(context);
            Logger.i(TAG, "SecuritySdkImp(),  mSecurSdkSuccess= " + mSecurSdkSuccess);
        } catch (Throwable t) {
            AppLog.error(TAG, "SecuritySdkImp()", t);
        }
    }

    @Override
    public HashMap<String, String> toSecurityMap(HashMap<String, String> paramMap) {
        try {
            if (mSecurSdkSuccess) {
                Logger.i(TAG, "use SecuritySDK");
                return (HashMap<String, String>) mVivoSecurityCipher.encryptPostParams(paramMap);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "toSecurityUrl()", t);
        }

        return paramMap;
    }

    @Override
    public String toSecurityUrl(String url) {
        Logger.i(TAG, "toSecurityUrl() ," + "mSecurSdkSuccess=" + mSecurSdkSuccess);
        try {
            if (mSecurSdkSuccess) {
                Logger.i(TAG, "use SecuritySDK");
                return mVivoSecurityCipher.encryptUrl(url);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "toSecurityUrl()", t);
        }
        return url;
    }

    @Override
    public String decryptResponse(String response) {
        Logger.i(TAG, "decryptResponse() ," + "mSecurSdkSuccess=" + mSecurSdkSuccess);
        try {
            if (mSecurSdkSuccess) {
                Logger.i(TAG, "use SecuritySDK");
                return mVivoSecurityCipher.decryptResponse(response);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "decryptResponse()", t);
        }

        return response;
    }
}
