package com.vivo.identifier;

import android.content.Context;

/**
 * Stand-in for the device's identifier service, which is part of the phone's system and cannot be
 * had here: this device has none, so it supports nothing and gives no ids.
 */
public class IdProvider {

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getVAID(Context context) {
        return "";
    }

    public static String getAAID(Context context) {
        return "";
    }

    public static String getUDID(Context context) {
        return "";
    }

    public static String getGUID(Context context) {
        return "";
    }
}
