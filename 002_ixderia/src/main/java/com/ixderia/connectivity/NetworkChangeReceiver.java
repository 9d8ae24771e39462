/*
 * Turns connectivity broadcasts into one SoulSdk notification for each change of network type. The
 * last reported type is kept in the shared static SGConstants.NETWORK_TYPE_CURRENT_FILTER. A
 * notification is sent only when the newly detected type differs from it, so repeated broadcasts
 * for the same state are dropped.
 */
package com.ixderia.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixderia.SoulSdk;
import com.ixderia.constant.SGConstants;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == conn) {
                return;
            }
            NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Mobile is checked before Wi-Fi, so when both report connected, the type reported is
            // mobile.
            if (null != mobileInfo && mobileInfo.isConnected()) {
                // The filter starts at NETWORK_TYPE_DEFAULT (-2), which matches none of the three
                // types, so the first broadcast always notifies. For example, a first Wi-Fi
                // broadcast compares -2 with 101, notifies, and stores 101; a second Wi-Fi
                // broadcast then does nothing.
                if (SGConstants.NETWORK_TYPE_CURRENT_FILTER != SGConstants.NETWORK_TYPE_MOBILE) {
                    SoulSdk.notifyNetworkConnectChang(SGConstants.NETWORK_TYPE_MOBILE);
                    // The filter is updated only after the notify call. If that call throws, the
                    // old value stays and the next broadcast tries again.
                    SGConstants.NETWORK_TYPE_CURRENT_FILTER = SGConstants.NETWORK_TYPE_MOBILE;
                }
            } else if (null != wifiInfo && wifiInfo.isConnected()) {
                if (SGConstants.NETWORK_TYPE_CURRENT_FILTER != SGConstants.NETWORK_TYPE_WIFI) {
                    SoulSdk.notifyNetworkConnectChang(SGConstants.NETWORK_TYPE_WIFI);
                    SGConstants.NETWORK_TYPE_CURRENT_FILTER = SGConstants.NETWORK_TYPE_WIFI;
                }
            } else {
                if (SGConstants.NETWORK_TYPE_CURRENT_FILTER != SGConstants.NETWORK_TYPE_NONE) {
                    SoulSdk.notifyNetworkConnectChang(SGConstants.NETWORK_TYPE_NONE);
                    SGConstants.NETWORK_TYPE_CURRENT_FILTER = SGConstants.NETWORK_TYPE_NONE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
