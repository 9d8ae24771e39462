/*
 * Network checks pass straight through to NetUtils. Only the cipher is kept as state; it is built
 * once from the context. compress and encrypt each take a whole byte array and return a new one,
 * and neither depends on an earlier call.
 */
package com.vivo.analytics.core.http;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.util.NetUtils;
import com.vivo.security.SdkException;
import com.vivo.security.VivoSecurityCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/** The network checks and body encoding of uploads: gzip, then the security SDK's binary cipher. */
public class HttpSettings {
    private final VivoSecurityCipher cipher;

    public HttpSettings(Context context) {
        cipher = new VivoSecurityCipher(context);
    }

    public boolean isNetworkAvailable() {
        return NetUtils.isUploadEnabled();
    }

    public int getNetType() {
        return NetUtils.getNetType();
    }

    public boolean isNetTypeAllowed(int policy, int netType) {
        // Only the Wi-Fi-only policy restricts anything. Every other policy allows all networks,
        // and under Config.NET_WIFI only NetUtils.NET_WIFI passes.
        return policy != Config.NET_WIFI || netType == NetUtils.NET_WIFI;
    }

    public byte[] compress(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The try block closes the gzip stream before toByteArray, because closing writes the gzip
        // trailer. Reading the bytes earlier would give a truncated stream.
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        }
        return out.toByteArray();
    }

    public byte[] encrypt(byte[] bytes) throws SdkException {
        return cipher.encryptBinary(bytes);
    }
}
