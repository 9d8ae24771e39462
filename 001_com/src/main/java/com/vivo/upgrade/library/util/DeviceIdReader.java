/*
 * Reads the device IMEI through SystemIMEIUtils and checks that the value can be used as an id.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.common.SystemIMEIUtils;

/** The device's IMEI, where the app may read it. */
public final class DeviceIdReader {

    public static String readImei(Context context) {
        return SystemIMEIUtils.getImei(context);
    }

    /** A usable id: present, and not all zeros. */
    public static boolean isValidImei(String imei) {
        // matches needs the whole string to be zeros, so "00000" is rejected but "00100" is
        // accepted. Null and empty are also rejected.
        return !TextUtils.isEmpty(imei) && !imei.matches("0+");
    }
}
