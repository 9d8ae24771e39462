/*
 * Reads the device identifier through TelephonyManager and falls back to "unknown" on any failure.
 * The e-parameter is always empty.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** The device's identifier, where the app may read it. */
public class DeviceIdUtils {
    public static final String UNKNOWN = "unknown";
    public static final String DEFAULT_ID = UNKNOWN;

    public static String getDeviceId(Context context) {
        try {
            // Any Throwable, such as a SecurityException without the permission or a null service,
            // gives "unknown" instead of reaching the caller.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return TextUtils.isEmpty(imei) ? UNKNOWN : imei;
        } catch (Throwable e) {
            return UNKNOWN;
        }
    }

    /** The extra device parameter "e"; this build has none, and an empty value is left out. */
    public static String getEParam(Context context) {
        return "";
    }
}
