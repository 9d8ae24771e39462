/*
 * Reads the IMEI through the telephony system service. Both a missing service and a
 * SecurityException from a permission refusal come back as null, so callers must handle null.
 */
package com.evmerel.account.base.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The device's IMEI from the TelephonyManager; null where the app may not read it. */
public class SystemIMEIUtils {

    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getImei();
        } catch (SecurityException e) {
            return null;
        }
    }
}
