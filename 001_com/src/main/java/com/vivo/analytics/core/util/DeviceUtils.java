/*
 * Device facts are read from Build once, when the class loads; the SIM operator is read from
 * TelephonyManager on each call.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Facts about the device. */
public class DeviceUtils {
    public static final String model = Build.MODEL;
    public static final String product = Build.PRODUCT;
    public static final String sysVersion = Build.DISPLAY;
    /** The devices this build serves are sold at home. */
    public static final boolean OVERSEAS_DEVICE = false;

    /** The SIM's operator code, "" without one. */
    public static String getCm(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null service and a null operator both give "". For example, a device without a
        // TelephonyManager returns "" instead of throwing.
        String operator = manager != null ? manager.getSimOperator() : null;
        return operator != null ? operator : "";
    }
}
