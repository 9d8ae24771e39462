/*
 * Security implementation backed by SecurityInit and VivoSecurityCipher. The constructor records
 * whether SecurityInit.initialize reported success and then creates the cipher. Transforms use the
 * cipher only when that result was true; otherwise, or on any Throwable, they return the input
 * unchanged. Unlike the key SDK implementation, its state belongs to each instance.
 */
package com.evmerel.account.base.utils.security;


import android.content.Context;

import com.vivo.security.SecurityInit;
import com.vivo.security.VivoSecurityCipher;
import com.vivo.util.SdkLogger;

import java.util.HashMap;

/**
 * 加解密接口实现 ，通过到com.vivo.security包来进行
 */
public class SecuritySdkImp implements SecurityInterface {
    private static final String TAG = "SecuritySdkImp";

    private VivoSecurityCipher mVivoSecurityCipher;

    private boolean mSecurSdkSuccess = false;

    public SecuritySdkImp(Context context) {
        SdkLogger.info(TAG, "SecuritySdkImp()...");
        try {
            // If initialize returns true but creating the cipher throws, the flag stays true with
            // a null cipher, and each transform then throws, logs and returns its input.
            mSecurSdkSuccess = SecurityInit.initialize(context);
            mVivoSecurityCipher = new VivoSecurityCipher(context);
            SdkLogger.info(TAG, "SecuritySdkImp(),  mSecurSdkSuccess= " + mSecurSdkSuccess);
        } catch (Throwable t) {
            SdkLogger.error(TAG, "SecuritySdkImp()", t);
        }
    }

    @Override
    public HashMap<String, String> toSecurityMap(HashMap<String, String> paramMap) {
        try {
            if (mSecurSdkSuccess) {
                SdkLogger.info(TAG, "use SecuritySDK");
                // The result of encryptPostParams is cast to HashMap; a failed cast is caught and
                // the original map is returned.
                return (HashMap<String, String>) mVivoSecurityCipher.encryptPostParams(paramMap);
            }
        } catch (Throwable t) {
            SdkLogger.error(TAG, "toSecurityUrl()", t);
        }

        return paramMap;
    }

    @Override
    public String toSecurityUrl(String url) {
        SdkLogger.info(TAG, "toSecurityUrl() ," + "mSecurSdkSuccess=" + mSecurSdkSuccess);
        try {
            if (mSecurSdkSuccess) {
                SdkLogger.info(TAG, "use SecuritySDK");
                return mVivoSecurityCipher.encryptUrl(url);
            }
        } catch (Throwable t) {
            SdkLogger.error(TAG, "toSecurityUrl()", t);
        }
        return url;
    }

    @Override
    public String decryptResponse(String response) {
        SdkLogger.info(TAG, "decryptResponse() ," + "mSecurSdkSuccess=" + mSecurSdkSuccess);
        try {
            if (mSecurSdkSuccess) {
                SdkLogger.info(TAG, "use SecuritySDK");
                return mVivoSecurityCipher.decryptResponse(response);
            }
        } catch (Throwable t) {
            SdkLogger.error(TAG, "decryptResponse()", t);
        }

        return response;
    }
}
