/*
 * Prepares the security layer: initialize times doInitialize and logs the duration with the SDK
 * version. doInitialize records the native library directory, adds the package name to the shared
 * log tag and hands a new SecurityConfig to the MobileAgentManager singleton. The boolean result
 * reports whether the native code was available, while a configuration or native failure surfaces
 * as SdkException.
 */
package com.vivo.security;

import android.content.Context;

import com.vivo.security.util.Logger;

/**
 * 数据安全通用服务初始化
 *
 */
public class SecurityInit {

    /**
     * Set by doInitialize from the application info; stays "" until a call with a non-null
     * context.
     */
    public static String nativeLibDir = "";
    /**
     * 初始化数据安全服务
     *
     * @param context application context
     * @return true表示初始化成功
     * @throws SdkException the exception
     */
    public static boolean initialize(Context context) throws SdkException {
        // The one-argument form always enables encryption.
        return initialize(context, true);
    }

    /**
     * 初始化数据安全服务，自选择是否开启相关功能
     *
     * @param context     application context
     * @param enableEncrypt 是否开启加密功能
     * @return true表示初始化成功
     * @throws SdkException the exception
     */
    synchronized public static boolean initialize(Context context, boolean enableEncrypt) throws
            SdkException {
        // 本次初始化消耗时间，以 ms 为单位
        long time = System.currentTimeMillis();
        // The enclosing method is synchronized on SecurityInit.class, so concurrent calls run one
        // at a time; doInitialize itself is public and not synchronized.
        boolean result = doInitialize(context, enableEncrypt);
        time = System.currentTimeMillis() - time;
        Logger.i(MobileAgentManager.TAG, "sdk_version=" + VivoSecurityCipher.getSdkVersion()
                + ",initialize use_time=" + time + " ms");
        return result;
    }


    public static boolean doInitialize(Context context, boolean enableEncrypt)
            throws SdkException {
        boolean result = false;
        // A null context returns false without changing any state.
        if (context != null) {
            Context appContext = context.getApplicationContext();
            //获取当前应用的私有路径
            nativeLibDir = appContext.getApplicationInfo().nativeLibraryDir;

            // From here on, every log line using MobileAgentManager.TAG carries the package name.
            MobileAgentManager.TAG = "MobileAgentManager-" + appContext.getPackageName();
            SecurityConfig config = new SecurityConfig.Builder(appContext).build();
            result = MobileAgentManager.getInstance().initSecurityData(config, enableEncrypt);
        }
        return result;
    }
}
