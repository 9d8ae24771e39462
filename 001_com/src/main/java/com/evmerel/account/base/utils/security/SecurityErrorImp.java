/*
 * Pass-through SecurityInterface that logs each call and returns its argument unchanged.
 * SecurityFactory uses it when the security SDKs are disabled, absent or fail to load, so callers
 * always get a usable object.
 */
package com.evmerel.account.base.utils.security;

import com.vivo.util.SdkLogger;

import java.util.HashMap;

/**
 * 无加解密的实现类
 */
public class SecurityErrorImp implements SecurityInterface {
    private static final String TAG = "SecurityErrorImp";

    @Override
    public HashMap<String, String> toSecurityMap(HashMap<String, String> paramMap) {
        SdkLogger.info(TAG, "toSecurityMap() ");
        return paramMap;
    }

    @Override
    public String toSecurityUrl(String url) {
        SdkLogger.info(TAG, "toSecurityUrl() ");
        return url;
    }

    @Override
    public String decryptResponse(String response) {
        SdkLogger.info(TAG, "decryptResponse() ");
        return response;
    }
}
