package com.evmerel.account.base.utils.security;

import android.content.Context;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.util.Logger;

import java.util.HashMap;

public class SecurityKeySDKImp implements SecurityInterface {
    private static final String TAG = "SecurityKeySDKImp";

    private static SecurityKeyCipher mSecurityKeyCipher;

    private static boolean mSecurKeySdkSuccess = false;

    public SecurityKeySDKImp(Context context, String token) {
        Logger.i(TAG, "SecurityKeySDKImp()...");
        try {
            mSecurityKeyCipher = SecurityKeyCipher.getInstance(context, token);
            mSecurityKeyCipher.setCipherMode(4);
            mSecurKeySdkSuccess = true;
        } catch (Throwable t) {
            Logger.e(TAG, "SecurityKeySDKImp()", t);
        }
    }

    @Override
    public HashMap<String, String> toSecurityMap(HashMap<String, String> paramMap) {
        Logger.i(TAG, "toSecurityMap(), mSecurKeySdkSuccess=" + mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                Logger.i(TAG, "use SecurityKeySDK");
                return (HashMap<String, String>) mSecurityKeyCipher.toSecurityMap(paramMap,
                        1);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "toSecurityMap()", t);
        }

        return paramMap;
    }

    @Override
    public String toSecurityUrl(String url) {
        Logger.i(TAG, "toSecurityUrl(), mSecurKeySdkSuccess=" + mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                Logger.i(TAG, "use SecurityKeySDK");
                return mSecurityKeyCipher.toSecurityUrl(url, 1);
            }
        } catch (Exception t) {
            Logger.e(TAG, "toSecurityUrl()", t);
        }

        return url;
    }

    @Override
    public String decryptResponse(String response) {
        Logger.i(TAG, "decryptResponse(), mSecurKeySdkSuccess=" + mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                Logger.i(TAG, "use SecurityKeySDK");
                return mSecurityKeyCipher.decryptResponse(response);
            }
        } catch (Exception t) {
            Logger.e(TAG, "decryptResponse()", t);
        }

        return response;
    }

}
