/*
 * One shared instance reads the product series system property through DeviceUtils, passing an
 * empty string as the fallback value.
 */
package com.evmerel.account.base.utils;

import com.vivo.util.DeviceUtils;

/** Reads the device's system properties. */
public class AccountSystemProperties {

    private static final AccountSystemProperties INSTANCE = new AccountSystemProperties();

    public static AccountSystemProperties getInstance() {
        return INSTANCE;
    }

    public String getProductSeries() {
        return DeviceUtils.getSystemProperty("ro.vivo.product.series", "");
    }
}
