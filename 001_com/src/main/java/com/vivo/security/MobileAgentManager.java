/*
 * Holds process-wide security setup state in one lazily created instance. SecurityInit passes a
 * config to initSecurityData once the native code is available, and VivoSecurityCipher checks
 * isInited before any cryptographic work. The public TAG is reassigned during initialization and
 * serves as the log tag for the other classes.
 */
package com.vivo.security;

import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.util.Logger;

/**
 * SDK管理类，初始化和调用
 *
 */
public class MobileAgentManager {

    public static String TAG = "MobileAgentManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static MobileAgentManager instance = null;
    private SecurityConfig config = null;
    private boolean encryptEnabled;

    private boolean inited = false;

    private MobileAgentManager() {

    }

    static MobileAgentManager getInstance() {
        if (instance == null) {

            synchronized (MobileAgentManager.class) {
                if (instance == null) {
                    instance = new MobileAgentManager();
                }
            }

        }
        return instance;
    }

    boolean initSecurityData(SecurityConfig config, boolean encryptEnabled) throws SdkException {
        if (config == null) {
            throw new SdkException("configuration is null!", 501);
        }
        boolean result = false;
        try {
            // Writing this static field forces SecurityCryptor's class initialization, per Java
            // rules, before isLoadSoOK is read; a Throwable raised there is rethrown as
            // SdkException 520.
            SecurityCryptor.initClass = true;
            if (!SecurityCryptor.isLoadSoOK) {
                // Without the native code this returns false and leaves config and inited
                // untouched, so isInited keeps returning false.
                return false;
            }
            this.encryptEnabled = encryptEnabled;
            this.config = config;
            inited = true;
            result = true;
        } catch (Throwable e) {
            Logger.e(TAG, "initSecurityData failed! security_data.png not exist?", e);
            throw new SdkException(e, 520);
        }
        return result;
    }

    boolean isInited() {
        if (config == null) {
            Logger.w(TAG, "checkInited" + " SecuritySDK is not inited!");
            return false;
        }

        if (!inited) {
            return false;
        }

        return true;
    }
}
