/*
 * Reads device details: system properties through reflection, a model name taken from two
 * properties with the build model as last resort, and the IMEI through a shared helper.
 */
package com.vivo.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.common.SystemIMEIUtils;

import java.lang.reflect.Method;

/**
 * @描述：获取手机设备信息的工具类
 */
public class DeviceUtils {

    /**
     * Calls the hidden SystemProperties.get by reflection; any failure, or a null or empty value,
     * yields defaultValue.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        String value;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) (get.invoke(null, property));
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        return value;
    }

    public static String getImei(Context mContext) {
        return SystemIMEIUtils.getImei(mContext);
    }

    /**
     * 获取设备型号
     * 先获取互联网名称属性，
     * 再获取市场名称属性，
     * 如果以上2个都没获取到，则返回系统Build.MODEL
     */
    public static String getDeviceName() {
        // The first property wins when it is set, otherwise the second, otherwise Build.MODEL,
        // which, unlike the two properties, never gets the prefix.
        String result = getSystemProperty("ro.vivo.internet.name", "unknown");
        if (TextUtils.isEmpty(result) || "unknown".equals(result)) {
            result = getSystemProperty("ro.vivo.market.name", "unknown");
            if ("unknown".equals(result) || TextUtils.isEmpty(result)) {
                result = Build.MODEL;
            } else {
                // Prepends the prefix and a space unless the value already contains the prefix in
                // any letter case, so it is never doubled.
                if (!result.toLowerCase().contains("acme")) {
                    result = "acme " + result;
                }
            }
        } else {
            if (!result.toLowerCase().contains("acme")) {
                result = "acme " + result;
            }
        }
        return result;
    }

    /**
     * Returns a fixed digit string without reading the device.
     */
    public static String getPlaceholderImei() {
        return "0123456789012345678901234567890123456789012345678901";
    }

}
