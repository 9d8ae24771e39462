/*
 * Keeps the overseas flag in a static field that setIsOverSea writes.
 */
package com.evmerel.account.base.utils;

/** Whether the SDK runs as the overseas edition. */
public class DeviceProxy {

    private static boolean sIsOverSea;

    public static void setIsOverSea(boolean isOverSea) {
        sIsOverSea = isOverSea;
    }
}
