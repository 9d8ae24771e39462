/*
 * Classifies the active connection as one of three string constants: none, Wi-Fi or mobile. From
 * API 23 it reads NetworkCapabilities, and earlier versions use NetworkInfo. isNetworkAvailable
 * reduces this to a boolean.
 */
package com.vivo.unionpay.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtil {
    private static int lastType;

    /**
     * 网络错误
     */
    public static final String NETWORK_NO = "network_none";
    /**
     * 无线网络
     */
    public static final String NETWORK_WIFI = "network_wifi";
    /**
     * 移动网络
     */
    public static final String NETWORK_MOBILE = "network_mobile";

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String type = NETWORK_NO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network net = connectivityManager.getActiveNetwork();
            if (net == null) {
                return type;
            }
            NetworkCapabilities netCap = connectivityManager.getNetworkCapabilities(net);
            if (netCap == null) {
                return type;
            }

            // On API 23 and above, a network without the INTERNET capability stays network_none
            // even when it is connected.
            boolean hasInternet = netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            if (hasInternet) {
                // Wi-Fi is checked first; any transport that is neither Wi-Fi nor cellular, such
                // as Ethernet, is also reported as network_mobile.
                if (netCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    type = NETWORK_WIFI;
                } else if (netCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    type = NETWORK_MOBILE;
                } else {
                    type = NETWORK_MOBILE;
                }
            }
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Below API 23 only the CONNECTED state counts, so a network that is still connecting
            // reports network_none.
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    type = NETWORK_WIFI;
                } else  if (netType == ConnectivityManager.TYPE_MOBILE) {
                    type = NETWORK_MOBILE;
                } else {
                    // On older versions, any connected type other than Wi-Fi and mobile is also
                    // reported as network_mobile.
                    type = NETWORK_MOBILE;
                }
            } else {
                type = NETWORK_NO;
            }
        }
        return type;
    }


    public static boolean isNetworkAvailable(Context context) {
        // The result is true for both Wi-Fi and mobile, so it tells only that a usable connection
        // exists, not which kind.
        return !NETWORK_NO.equals(getNetworkType(context));
    }

}
