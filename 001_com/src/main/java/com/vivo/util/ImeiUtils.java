/*
 * Returns the device IMEI, or logs and returns a fixed digit string when the lookup throws.
 */
package com.vivo.util;

import android.content.Context;

public class ImeiUtils {
    public static String getImei(Context context) {
        try {
            return DeviceUtils.getImei(context);
        } catch (Exception e) {
            SdkLogger.error("ImeiUtis", "",e);
        }
        return "123456789012345";
    }

}
