/*
 * Classifies the active network for upload decisions; init must run first, because before it every
 * query reports no network and uploads stay off.
 */
package com.vivo.analytics.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The current network: -1 none, {@link #NET_WIFI} Wi-Fi, {@link #NET_MOBILE} any other. */
public class NetUtils {
    public static final int NET_NONE = -1;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an activity alive.
        sContext = context.getApplicationContext();
    }

    public static int getNetType() {
        NetworkInfo info = sContext == null ? null
                : ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet for example, counts as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static boolean isUploadEnabled() {
        return getNetType() != NET_NONE;
    }
}
