/*
 * Reports the operating system type, which is always OS_ANDROID (1).
 */
package com.vivo.analytics.core.util;

public class OsUtils {
    public static final int OS_ANDROID = 1;

    public static int getOsType() {
        return OS_ANDROID;
    }
}
