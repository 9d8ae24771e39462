/*
 * Reports whether the active network is in the CONNECTED state by querying ConnectivityManager. A
 * null context or any failure gives null from getActiveNetworkInfo and false from
 * isNetworkConnected.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.upgrade.library.common.log.DebugConfig;

/**
 * netWorkUtil
 */
public final class NetworkUtils {

  /**
   * get NetworkInfo
   *
   * @param context Context
   * @return NetworkInfo
   */
  public static NetworkInfo getActiveNetworkInfo(Context context) {
    if (context == null) {
      return null;
    }
    NetworkInfo info = null;
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      // Any exception from the service lookup or the query is logged and leaves info null.
      info = connectivityManager.getActiveNetworkInfo();
    } catch (Exception e) {
      DebugConfig.logError("getConnectionInfo error. " + e.getMessage());
    }
    return info;
  }

  /**
   * is NetWorkConnected
   *
   * @param context Context
   * @return Boolean
   */
  public static boolean isNetworkConnected(Context context) {
    // -1 marks no connection. Any real type, including 0 for mobile, counts as connected.
    int connType = -1;
    if (context != null) {
      NetworkInfo info = getActiveNetworkInfo(context);
      if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
        connType = info.getType();
      }
    }
    return connType != -1;
  }
}
