/*
 * Contract the security wrapper calls to transform outgoing parameters and URLs and incoming
 * responses.
 */
package com.evmerel.account.base.utils.security;

import java.util.HashMap;

/**
 * 加解密接口，用于第3方加密库的引入
 */
public interface SecurityInterface {

    HashMap<String, String> toSecurityMap(HashMap<String, String> paramMap);

    String toSecurityUrl(String url);

    String decryptResponse(String response);

}
