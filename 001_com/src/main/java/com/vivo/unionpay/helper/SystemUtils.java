/*
 * Reads device facts from system properties and telephony classes through reflection. A static
 * initializer runs once when the class loads. It turns a carrier entry property and the product
 * solution property into flags, then decides multi-SIM support. Below API 21 it uses
 * platform-specific reflection; at 21 and above it asks the telephony manager. getSystemProperty
 * is the shared property reader. getDeviceName builds a display name from properties, with the
 * device model as the last resort.
 */
package com.vivo.unionpay.helper;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemUtils {
    private static final boolean isCtcc;
    private static String productSolution = null;
    private static String solutionPropKey = "ro.vivo.product.solution";
    private static String qcomPlatformName = "QCOM";
    private static String mtkPlatformName = "MTK";
    private static boolean isMtk = false;
    private static boolean isQcom = false;
    private static boolean isMultiSim = false;
    private static String defaultImei = "123456789012345";
    private static int retryCount = 10;
    private static String cachedModelName = "";
    private static String cachedMarketName = "";
    private static final byte[] lock = new byte[0];

    static {
        // The "no" default means contains() always gets a non-null string when the property is
        // missing.
        isCtcc = getSystemProperty("ro.vivo.op.entry", "no").contains("CTCC");

        productSolution = getSystemProperty(solutionPropKey, "");
        // Both comparisons are exact and case-sensitive, so at most one platform flag is set, and
        // an empty solution sets neither.
        isQcom = qcomPlatformName.equals(productSolution);
        isMtk = mtkPlatformName.equals(productSolution);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isMtk) {
                try {
                    Class<?> featureOption = Class.forName("com.mediatek.common.featureoption.FeatureOption");

                    Field mtkGeminiField = featureOption.getDeclaredField("MTK_GEMINI_SUPPORT");
                    mtkGeminiField.setAccessible(true);
                    // The static boolean feature flag is read through an instance created for the
                    // call. A missing class or field leaves isMultiSim false and is logged.
                    isMultiSim = mtkGeminiField.getBoolean(featureOption.newInstance());

                    Field mtkVt3gField = featureOption.getDeclaredField("MTK_VT3G324M_SUPPORT");
                    mtkVt3gField.setAccessible(true);

                } catch (Exception e) {
                    Logger.error("SystemUtils", "mtk multi sim Exception " + e.getMessage());
                }
            } else if (isQcom) {
                isMultiSim = false;
                try {
                    Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
                    Method getDefault = clazz.getMethod("getDefault");
                    if (getDefault != null) {
                        Object manager = getDefault.invoke(null);
                        Method isMultiSimEnabled = clazz.getMethod("isMultiSimEnabled");
                        if (isMultiSimEnabled != null) {
                            // The unboxing cast throws if the call returns null. In that case the
                            // catch below keeps the false set just above.
                            isMultiSim = (Boolean) isMultiSimEnabled.invoke(manager);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("SystemUtils", "qcom multi sim Exception qcom error" + e.getMessage());
                }
            }
        } else {
            isMultiSim = hasMultiSimTelephony();
        }
        Logger.debug("SystemUtils", "isMtk " + isMtk + " isMulSimCard " + isMultiSim);
    }

    /**
     * This calls the hidden SystemProperties.get(String) by reflection. On any exception, a null
     * result or an empty string, it returns the default, so the result is non-null whenever the
     * default is.
     */
    public static String getSystemProperty(String key, final String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class});
            value = (String) method.invoke(null, new Object[]{key});
        } catch (Exception e) {
            Logger.error("SystemUtils", "getSystemProperties Exception" + e.getClass() + ", " + e.getMessage());
        }

        if (value == null || value.length() == 0) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Any reflection failure, such as a missing getDefault or isMultiSimEnabled method, yields
     * false.
     */
    private static boolean hasMultiSimTelephony() {
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getMethod("getDefault");   //取得getDefault方法
            Method isMultiSimEnabled = clazz.getMethod("isMultiSimEnabled");
            if (method != null) {
                Object instance = method.invoke(null, (Object[]) null);   //执行getDefault方法，取得TelephonyManager对象
                if (isMultiSimEnabled != null) {
                    return (Boolean) isMultiSimEnabled.invoke(instance);
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * The name comes from the internet-name property, then the market-name property, then
     * Build.MODEL, and an empty or "unknown" value moves on to the next source. A property value
     * lacking the brand word (checked in lower case) gets that word and a space prefixed. For
     * example, "Y20" becomes the brand word, a space and "Y20". Build.MODEL is returned as is.
     */
    public static String getDeviceName() {
        String deviceName = getSystemProperty("ro.vivo.internet.name", "unknown");
        if (TextUtils.isEmpty(deviceName) || "unknown".equals(deviceName)) {
            String deviceMarketName = getSystemProperty("ro.vivo.market.name", "unknown");
            if (!"unknown".equals(deviceMarketName) && !TextUtils.isEmpty(deviceMarketName)) {
                if (!deviceMarketName.toLowerCase().contains("vivo")) {
                    return "vivo" + " " + deviceMarketName;
                } else {
                    return deviceMarketName;
                }
            } else {
                return Build.MODEL;
            }
        } else {
            if (!deviceName.toLowerCase().contains("vivo")) {
                return "vivo" + " " + deviceName;
            }
            return deviceName;
        }
    }

}
