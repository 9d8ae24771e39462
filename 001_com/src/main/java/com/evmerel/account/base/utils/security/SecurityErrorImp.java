package com.evmerel.account.base.utils.security;

import com.vivo.util.Logger;

import java.util.HashMap;

/**
 * 无加解密的实现类
 */
public class SecurityErrorImp implements SecurityInterface {
    private static final String TAG = "SecurityErrorImp";

    @Override
    public HashMap<String, String> toSecurityMap(HashMap<String, String> paramMap) {
        Logger.i(TAG, "toSecurityMap() ");
        return paramMap;
    }

    @Override
    public String toSecurityUrl(String url) {
        Logger.i(TAG, "toSecurityUrl() ");
        return url;
    }

    @Override
    public String decryptResponse(String response) {
        Logger.i(TAG, "decryptResponse() ");
        return response;
    }
}
