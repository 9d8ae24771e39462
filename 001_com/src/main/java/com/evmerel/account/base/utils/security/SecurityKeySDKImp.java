/*
 * Security implementation backed by SecurityKeyCipher. The constructor gets the cipher for the
 * context and token and sets its mode. The success flag is raised only if both steps succeed, and
 * each transform uses the cipher only while the flag is true. Otherwise, or when the cipher
 * throws, the input is returned unchanged.
 */
package com.evmerel.account.base.utils.security;

import android.content.Context;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.util.SdkLogger;

import java.util.HashMap;

public class SecurityKeySDKImp implements SecurityInterface {
    private static final String TAG = "SecurityKeySDKImp";

    /**
     * Static, so the cipher and flag are shared by every instance; a later construction replaces
     * the cipher, and a failed one does not clear a flag set earlier.
     */
    private static SecurityKeyCipher mSecurityKeyCipher;

    private static boolean mSecurKeySdkSuccess = false;

    public SecurityKeySDKImp(Context context, String token) {
        SdkLogger.info(TAG, "SecurityKeySDKImp()...");
        try {
            mSecurityKeyCipher = SecurityKeyCipher.getInstance(context, token);
            mSecurityKeyCipher.setCipherMode(4);
            mSecurKeySdkSuccess = true;
        } catch (Throwable t) {
            SdkLogger.error(TAG, "SecurityKeySDKImp()", t);
        }
    }

    @Override
    public HashMap<String, String> toSecurityMap(HashMap<String, String> paramMap) {
        SdkLogger.info(TAG, "toSecurityMap(), mSecurKeySdkSuccess=" + mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                SdkLogger.info(TAG, "use SecurityKeySDK");
                // The result is cast to HashMap; a different map type throws, is caught below, and
                // the original map is returned.
                return (HashMap<String, String>) mSecurityKeyCipher.toSecurityMap(paramMap,
                        1);
            }
        } catch (Throwable t) {
            SdkLogger.error(TAG, "toSecurityMap()", t);
        }

        return paramMap;
    }

    @Override
    public String toSecurityUrl(String url) {
        SdkLogger.info(TAG, "toSecurityUrl(), mSecurKeySdkSuccess=" + mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                SdkLogger.info(TAG, "use SecurityKeySDK");
                return mSecurityKeyCipher.toSecurityUrl(url, 1);
            }
        } catch (Exception t) {
            SdkLogger.error(TAG, "toSecurityUrl()", t);
        }

        return url;
    }

    @Override
    public String decryptResponse(String response) {
        SdkLogger.info(TAG, "decryptResponse(), mSecurKeySdkSuccess=" + mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                SdkLogger.info(TAG, "use SecurityKeySDK");
                return mSecurityKeyCipher.decryptResponse(response);
            }
        } catch (Exception t) {
            SdkLogger.error(TAG, "decryptResponse()", t);
        }

        return response;
    }

}
