/*
 * Works out how many SIMs report an operator code, using system properties read by reflection, and
 * stores the result through SettingsHelper on the ContentResolver. When ro.boot.hardware is
 * "qcom", both slots come from one comma-separated gsm.sim.operator.numeric value; otherwise each
 * slot has its own property. saveSimInfo does the writing, and getLongSetting and getStringSetting
 * read stored values back.
 */
package com.vivo.upgrade.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemClock;

import com.vivo.upgrade.library.common.log.DebugConfig;

import java.lang.reflect.Method;

/**
 * Sim info util
 */
public final class SimUtils {

    private static String getPrimarySimNumber() {
        String str = getSystemProperty("ro.boot.hardware");
        if (str != null && str.equals("qcom")) {
            String[] mval = getSimOperators();
            if ((mval != null) && (mval.length > 0)) {
                String mccmnc = mval[0];
                // Example: ",46001" splits to ["", "46001"], so the empty first entry becomes
                // null.
                if (mccmnc != null && mccmnc.length() == 0)
                    mccmnc = null;
                return mccmnc;
            }
            return null;
        }
        return getSystemProperty("gsm.sim.operator.numeric");
    }

    private static String getSecondarySimNumber() {
        String str = getSystemProperty("ro.boot.hardware");
        if (str != null && str.equals("qcom")) {
            String[] mval = getSimOperators();
            String mccmnc = null;
            if ((mval != null) && (mval.length > 0)) {
                // With one entry the secondary falls back to that same entry. With three or more
                // entries it is null.
                if (mval.length == 1) {
                    mccmnc = mval[0];
                } else if (mval.length == 2) {
                    mccmnc = mval[1];
                } else {
                    mccmnc = null;
                }
                if (mccmnc != null && mccmnc.length() == 0)
                    mccmnc = null;
            }
            return mccmnc;
        }
        return getSystemProperty("gsm.sim.operator.numeric.2");
    }

    /**
     * get long Settings
     *
     * @param context Context
     * @param key     key
     * @return long Settings
     */
    public static long getLongSetting(Context context, String key) {
        // Reads values such as the st1 or st2 timestamps that saveSimInfo writes.
        return SettingsHelper.getLong(context.getContentResolver(), key);
    }

    /**
     * @param context Context
     * @param key     Key
     * @return String setting
     */
    public static String getStringSetting(Context context, String key) {
        return SettingsHelper.getString(context.getContentResolver(), key);
    }

    private static String[] getSimOperators() {
        String value = SimUtils.getSystemProperty("gsm.sim.operator.numeric");
        String[] values = null;
        if (value != null && value.length() > 0) {
            // split drops trailing empty strings, so "46000," yields one entry and "," yields an
            // empty array.
            values = value.split(",");
        }
        return values;
    }

    private static String getSystemProperty(String property) {
        // Unlike ApkPathResolver.getSystemProperty, an empty or failed read becomes null, and the
        // class is looked up on every call.
        String value = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            value =
                (String) method.invoke(null, property);
        } catch (Exception e) {
            DebugConfig.logError(e);
        }
        if (value == null || value.length() == 0) {
            value = null;
        }
        return value;
    }

    private static String getDefaultDataPhoneId() {
        // If either reflective call fails, "-99" is returned as the slot.
        int slotId = -99;
        try {
            Class<?> clzSubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
            Method getDefaultDataSubId = clzSubscriptionManager.getMethod("getDefaultDataSubId");
            // Finds the default data subscription and converts it to its slot index.
            int subId = (int)getDefaultDataSubId.invoke(null);
            Method getSlotId = clzSubscriptionManager.getMethod("getSlotId", int.class);
            slotId = (int)getSlotId.invoke(null, subId);
        }catch (Exception e) {
            DebugConfig.logError("VivoUpgrade.Device", "getDefaultDataPhoneId , "+e.toString());
        }
        return String.valueOf(slotId);
    }

    /**
     * Save sim info with contentResolver
     *
     * @param context Context
     */
    public static void saveSimInfo(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // 0 means no operator code was found; then only "ms" is written.
        int simState = 0;
        String str = getSystemProperty("ro.boot.hardware");
        if (str != null && str.equals("qcom")) {
            String[] mval = getSimOperators();
            if ((mval != null) && (mval.length > 0)) {
                if (mval.length == 1) {
                    simState = 1;
                } else if (mval.length == 2) {
                    String mccmnc1 = mval[0];
                    String mccmnc2 = mval[1];
                    // On "qcom", two entries with one of them empty count as one SIM, as does a
                    // list of three or more. For example, "46000,46001" gives 2.
                    if (mccmnc1 == null || mccmnc1.length() == 0 ||
                        mccmnc2 == null || mccmnc2.length() == 0) {
                        simState = 1;
                    } else {
                        simState = 2;
                    }
                } else {
                    simState = 1;
                }
            }
        } else {
            String str1 = getSystemProperty("gsm.sim.operator.numeric");
            String str2 = getSystemProperty("gsm.sim.operator.numeric.2");
            // Each non-null per-slot property counts, so one present gives 1 and both present give
            // 2.
            if (str1 != null || str2 != null) {
                if (str1 == null || str2 == null) {
                    simState = 1;
                } else {
                    simState = 2;
                }
            }
        }
        if (simState == 1) {
            // With one SIM, a primary code writes st1, sn1 and sim_state 1; otherwise st2 and sn2
            // are written from the secondary with sim_state 2. The timestamps use elapsedRealtime,
            // which restarts at each boot.
            String strSim1 = getPrimarySimNumber();
            if (strSim1 != null) {
                SettingsHelper.putLong(contentResolver, "st1",
                    SystemClock.elapsedRealtime());
                SettingsHelper.putString(contentResolver,
                    "sn1", strSim1);
                SettingsHelper.putInt(contentResolver, "sf", simState);
                SettingsHelper.putInt(contentResolver, "sim_state", 1);
            } else {
                SettingsHelper.putLong(contentResolver, "st2",
                    SystemClock.elapsedRealtime());
                SettingsHelper.putString(contentResolver,
                    "sn2", getSecondarySimNumber());
                SettingsHelper.putInt(contentResolver, "sf", simState);
                SettingsHelper.putInt(contentResolver, "sim_state", 2);
            }
        } else if (simState == 2) {
            // With two SIMs both slots are written and sim_state is 3. sf always holds simState
            // itself.
            SettingsHelper.putLong(contentResolver, "st1",
                SystemClock.elapsedRealtime());
            SettingsHelper.putString(contentResolver,
                "sn1", getPrimarySimNumber());
            SettingsHelper.putLong(contentResolver, "st2",
                SystemClock.elapsedRealtime());
            SettingsHelper.putString(contentResolver,
                "sn2", getSecondarySimNumber());
            SettingsHelper.putInt(contentResolver, "sf", simState);
            SettingsHelper.putInt(contentResolver, "sim_state", 3);
        }
        // Written on every call, whatever simState is.
        SettingsHelper.putString(contentResolver, "ms",
            getDefaultDataPhoneId());
    }
}
