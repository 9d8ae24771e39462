package com.vivo.seckeysdk;

import android.content.Context;

import com.vivo.security.SdkException;
import com.vivo.security.VivoSecurityCipher;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the outside security-key SDK (which cannot be had here). It has no key store of
 * its own: it encrypts and decrypts with the app's security SDK, VivoSecurityCipher. The token and
 * the cipher modes are accepted and not used.
 */
public class SecurityKeyCipher {

    private final VivoSecurityCipher cipher;

    private SecurityKeyCipher(Context context) {
        cipher = new VivoSecurityCipher(context);
    }

    public static SecurityKeyCipher getInstance(Context context, String token) {
        return new SecurityKeyCipher(context);
    }

    public void setCipherMode(int mode) {
    }

    public Map<String, String> toSecurityMap(HashMap<String, String> params, int mode) throws SdkException {
        return cipher.encryptPostParams(params);
    }

    public String toSecurityUrl(String url, int mode) throws SdkException {
        return cipher.encryptUrl(url);
    }

    public String decryptResponse(String response) throws SdkException {
        return cipher.decryptResponse(response);
    }
}
