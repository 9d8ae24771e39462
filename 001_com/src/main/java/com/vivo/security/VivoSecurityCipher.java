/*
 * Encrypts request URLs, POST parameters and raw bytes, and decrypts server responses, on top of
 * native AES and Base64 routines. encryptUrl and encryptParams serialize parameters with
 * ParamUtil, pass the bytes through encryptBinary, Base64-encode the result and place it under
 * "jvq_param". decryptResponse reverses this order, Base64-decoding first and then calling
 * decryptBinary. encryptBinary wraps the native ciphertext in a CryptoEntry whose key token is
 * built from the package name, and decryptBinary validates that header before decrypting the
 * suffix. Each public method requires MobileAgentManager to be initialized and reports failures as
 * SdkException, with unexpected exceptions becoming code 520.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.crypto.CryptoEntry;
import com.vivo.security.crypto.CryptoEntryFactory;
import com.vivo.security.crypto.EntryInfo;
import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.util.Logger;
import com.vivo.security.util.ParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK加解密实现类
 *
 */
public class VivoSecurityCipher {

    /**
     * encryptBinary reads the package name from this context, so an instance built with a null
     * context fails encryption with 520.
     */
    private Context appContext;

    // 加密后url的最大长度
    private int maxUrlLength = 2048;

    public final int keyVersion = 11;

    /**
     * 构造函数
     *
     * @param context required,函数内部会执行初始化
     */
    public VivoSecurityCipher(Context context) {
        // Initialization is attempted only when the manager is not ready; a failure is only
        // logged, so later calls then throw 503.
        if (context != null) {
            appContext = context.getApplicationContext();
            if (!MobileAgentManager.getInstance().isInited()) {
                try {
                    Logger.w(MobileAgentManager.TAG, "VivoSecurityCipher SecurityInit.initialize");
                    SecurityInit.initialize(context);
                } catch (SdkException e) {
                    Logger.e(MobileAgentManager.TAG, "VivoSecurityCipher", e);
                }
            }
        }
    }

    /**
     * 加密GET请求的url
     *
     * @param url 被加密的url
     * @return 加密后的url，参数为空时返回原始url
     * @throws SdkException 加密过程中出错
     */
    public String encryptUrl(String url) throws SdkException {
        if (TextUtils.isEmpty(url)) {
            throw new SdkException("invalid input params!", 501);
        }
        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SdkException("not inited or init failed!", 503);
        }
        try {
            // 计算body
            String encodeUrl = null;
            String baseUrl = ParamUtil.getBaseUrl(url);
            String url_body = ParamUtil.getQueryParams(url, null);

            // Without both a base URL and a query the URL is returned unchanged, not encrypted.
            if (!TextUtils.isEmpty(url_body) && !TextUtils.isEmpty(baseUrl)) {
                byte[] bytes = encryptBinary(url_body.getBytes("utf-8"));
                bytes = SecurityCryptor.nativeBase64Encrypt(bytes);
                encodeUrl = String.format("%s?jvq_param=%s", baseUrl, new String(bytes, "US-ASCII"));

                // The 2048 limit counts chars of the finished URL, not bytes, so a long query can
                // encrypt successfully and still fail with 504.
                if (!TextUtils.isEmpty(encodeUrl) && encodeUrl.length() <= maxUrlLength) {
                    return encodeUrl;
                } else {
                    Logger.w(MobileAgentManager.TAG, "url is invalid or encodeUrl > 2048!");
                    throw new SdkException("encrypt url length > 2048!", 504);
                }
            } else {
                Logger.w(MobileAgentManager.TAG, "request params(or baseUrl) of url is empty, return url!");
                // 参数为空不参与加密
                return url;
            }
        } catch (Exception e) {
            Logger.e(MobileAgentManager.TAG, "aesEncryptUrl", e);
            // SdkExceptions thrown inside the try, such as 504 or those from encryptBinary, are
            // rethrown with the same message and code; anything else becomes a bare 520 without
            // the cause attached.
            if (e instanceof SdkException) {
                throw new SdkException(e.getMessage(), ((SdkException) e).getErrorCode());
            } else {
                throw new SdkException(520);
            }
        }
    }

    /**
     * 适用于POST请求，参数实体加密。
     *
     * @param params 被加密的参数实体
     * @return 加密后的参数实体
     * @throws SdkException 加密报错
     */
    public Map<String, String> encryptPostParams(Map<String, String> params) throws SdkException {
        // Delegates with needSort false, so ParamUtil.mapToQueryString builds the text to encrypt.
        return encryptParams(params, false);
    }

    /**
     * 适用于POST请求，参数实体加密。
     *
     * @param params 被加密的参数实体
     * @param needSort 参数排序。
     * @return 加密后的参数实体
     * @throws SdkException 加密报错
     */
    public Map<String, String> encryptParams(Map<String, String> params, boolean needSort)
            throws SdkException {
        // A null or empty map fails with 501 before the initialization check.
        if (params == null || params.size() == 0) {
            throw new SdkException("invalid input params!", 501);
        }
        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SdkException("not inited or init failed!", 503);
        }
        try {
            String requestParams = null;
            if (needSort) {
                requestParams = ParamUtil.mapToSortedString(params, false, true);
            } else {
                requestParams = ParamUtil.mapToQueryString(params, false, true);
            }

            byte[] bytes = encryptBinary(requestParams.getBytes("utf-8"));
            byte [] base64Bytes = SecurityCryptor.nativeBase64Encrypt(bytes);
            Map<String, String> encodePostParams = new HashMap<String, String>();
            // The result is a new map holding the single key "jvq_param".
            encodePostParams.put("jvq_param", new String(base64Bytes, "US-ASCII"));

            return encodePostParams;
        } catch (Exception e) {
            Logger.e(MobileAgentManager.TAG, "aesEncryptPostParams", e);
            if (e instanceof SdkException) {
                throw new SdkException(e.getMessage(), ((SdkException) e).getErrorCode());
            } else {
                throw new SdkException(520);
            }
        }
    }



    /**
     * 服务端返回的密文响应解密方法
     * @param response 服务端的密文响应数据
     * @return 响应密文解密后的数据
     * @throws SdkException 解密报错
     */
    public String decryptResponse(String response) throws SdkException {

        // check input
        if (TextUtils.isEmpty(response)) {
            throw new SdkException("invalid input params!", 501);
        }
        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SdkException("not inited or init failed!", 503);
        }
        try {
            // 先对服务器响应密文执行Base64解密
            byte[] response_bytes = SecurityCryptor.nativeBase64Decrypt(response.getBytes("US-ASCII"));
            response_bytes = decryptBinary(response_bytes);
            return new String(response_bytes, "utf-8");
        } catch(Exception e) {
            Logger.e(MobileAgentManager.TAG, "aesDecryptResponse", e);
            if (e instanceof SdkException) {
                throw new SdkException(e.getMessage(), ((SdkException) e).getErrorCode());
            } else {
                throw new SdkException(520);
            }
        }
    }

    /**
     * 传入字节数组的明文对其执行加密
     * @param data 需要加密的明文数据，最大支持10M数据
     * @return 加密后的二进制数据
     * @throws SdkException 加密过程出错
     */
    public byte[] encryptBinary(byte[] data) throws SdkException {
        if (data == null) {
            throw new SdkException("invalid input params!", 501);
        }
        // The limit is 10 × 1024 × 1024 = 10,485,760 bytes; a 10,485,761-byte array fails with
        // 507.
        if (data.length > 10 * 1024 * 1024) {
            throw new SdkException("input length > 10M", 507);
        }
        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SdkException("not inited or init failed!", 503);
        }
        boolean compatTwo = false;
        // The entry is created before the try, so a runtime exception from the factory reaches the
        // caller without being turned into SdkException.
        CryptoEntry entry = CryptoEntryFactory.createForVersion(1, compatTwo);
        try {
            String packageName = appContext.getPackageName();
            byte[] bytes = SecurityCryptor.nativeAesEncrypt(data, 128);
            StringBuilder sb = new StringBuilder();
            // decryptBinary later reads the key token and payload length back from the header,
            // expecting the "jnisgmain@" prefix or the value 2.
            sb.append("jnisgmain@");
            sb.append(packageName);
            entry.setPayloadLength(2);
            entry.setMode(bytes);
            entry.setFlags(5);

            entry.setKeyToken(sb.toString());
            entry.encode();
        } catch (Exception e) {
            Logger.e(MobileAgentManager.TAG, "aesEncryptBinary", e);
            if (e instanceof SdkException) {
                throw new SdkException(e.getMessage(), ((SdkException) e).getErrorCode());
            } else {
                throw new SdkException(520);
            }
        }
        // Reached only when encode() succeeded, since every failure in the try has already thrown.
        return entry.getEncoded();
    }

    /**
     * 传入字节数组密文，对其执行解密
     * @param data 需要解密的密文数据，最大支持10M+16字节数据
     * @return 解密后的明文二进制数据
     * @throws SdkException 解密过程出错
     */
    public byte[] decryptBinary(byte[] data) throws SdkException {
        // check input
        if (data == null) {
            throw new SdkException("invalid input params!", 501);
        }

        if (!MobileAgentManager.getInstance().isInited()) {
            throw new SdkException("not inited or init failed!", 503);
        }

        // Parsing runs outside the try, so a runtime exception from fromBytes or getInfo reaches
        // the caller unwrapped.
        CryptoEntry entry = CryptoEntryFactory.fromBytes(data, false);
        EntryInfo header = entry.getInfo();
        if (header == null) {
            Logger.w(MobileAgentManager.TAG, "aesDecryptBinary" + " CryptoHeader is null!");
            throw new SdkException("crypto header problem", 505);
        }
        String packageName = header.getKeyToken();
        if (TextUtils.isEmpty(packageName)) {
            Logger.w(MobileAgentManager.TAG, "aesDecryptBinary" + " CryptoHeader packageName is empty!");
            throw new SdkException("crypto header problem", 505);
        }
        byte[] body = entry.getSuffix();
        if (body == null) {
            Logger.w(MobileAgentManager.TAG, "aesDecryptBinary" + " CryptoEntry body is null!");
            throw new SdkException("crypto body problem", 506);
        }
        try {
            int keyVersion = header.getPayloadLength();
            int encryptType = header.getMode();
            // Only mode 5 is accepted; any other value fails with 509.
            if (5 != encryptType) {
                Logger.w(MobileAgentManager.TAG, "encrypt type error!");
                throw new SdkException("encrypt type error!", 509);
            }
            // The limit allows 16 bytes over the plaintext maximum: 10,485,776 bytes.
            if (body.length > (10 * 1024 * 1024 + 16)) {
                throw new SdkException("input length > 10M + 16", 508);
            }
            // Throws 510 only when both checks fail, a token without "jnisgmain@" and a payload
            // length other than 2; a token "x" with length 2 passes.
            if (!packageName.contains("jnisgmain@")
                    && 2 != keyVersion) {
                Logger.w(MobileAgentManager.TAG, "keyToken or keyVersion error!");
                throw new SdkException("keyToken or keyVersion error!", 510);
            }

            // Uses the same 128 argument that encryptBinary passes to nativeAesEncrypt.
            return SecurityCryptor.nativeAesDecrypt(body, 128);
        } catch (Exception e) {
            Logger.e(MobileAgentManager.TAG, "aesDecryptBinary", e);
            if (e instanceof SdkException) {
                throw new SdkException(e.getMessage(), ((SdkException) e).getErrorCode());
            } else {
                throw new SdkException(520);
            }
        }
    }



    /**
     * SDK版本
     * @return string of sdk version
     */
    public static String getSdkVersion() {
        // Returned as a constant; SecurityInit includes it in its timing log.
        return "securitysdk-v1.4.8-62312b67d";
    }
}
