package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the OAID SDK's entry (a device service that cannot be had here): this device has no
 * identifier service, so setting up fails at once with a non-zero code and no listener call.
 */
public class MdidSdkHelper {
    public static final int NO_SERVICE = -1;

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return NO_SERVICE;
    }
}
