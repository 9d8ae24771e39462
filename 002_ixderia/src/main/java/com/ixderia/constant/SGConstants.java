/*
 * Holds the network type codes used by the receiver and SDK notifications, the mutable
 * last-reported type, and a lookup from code to a user-facing message.
 */
package com.ixderia.constant;

import java.util.HashMap;

public class SGConstants {
    public static final int NETWORK_TYPE_MOBILE = 100;
    public static final int NETWORK_TYPE_WIFI = 101;
    public static final int NETWORK_TYPE_NONE = -1;
    public static final int NETWORK_TYPE_DEFAULT = -2;

    /**
     * This field is mutable and unsynchronized. In the shown code, only NetworkChangeReceiver
     * writes it.
     */
    public static int NETWORK_TYPE_CURRENT_FILTER = NETWORK_TYPE_DEFAULT;

    private final static HashMap<Integer, String> CODE_MSG_MAP = new HashMap<>();

    static {
        CODE_MSG_MAP.put(NETWORK_TYPE_MOBILE, "连接上移动网络");
        CODE_MSG_MAP.put(NETWORK_TYPE_WIFI, "连接上WIFI");
        CODE_MSG_MAP.put(NETWORK_TYPE_NONE, "断开网络连接");
    }

    public static final String getMessage(int statusCode) {
        // NETWORK_TYPE_DEFAULT, and any other code not in the map, falls back to the generic
        // unknown message.
        String msg = CODE_MSG_MAP.get(statusCode);
        if (null == msg) {
            msg = "未知错误";
        }

        return msg;
    }
}
