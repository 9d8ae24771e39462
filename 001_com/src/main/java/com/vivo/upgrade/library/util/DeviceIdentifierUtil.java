/*
 * Fills a caller-supplied map with device identifiers. The guid and vaid come from the adapter
 * held by ClientHolder, and the imei is read through DeviceIdReader, with the region flags from
 * ApkPathResolver deciding how it is treated. Each method mutates the map it is given and returns
 * that same map, so calls can be chained.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;

import com.vivo.upgrade.library.ClientHolder;
import com.vivo.upgrade.library.common.log.DebugConfig;

import java.util.Map;

/**
 * device identifier
 */
public final class DeviceIdentifierUtil {
    private static final String TAG = "DeviceIdentifierUtil";

    /**
     * 设置Guid
     *
     * @param settings Map<String, String>
     * @param key      Key
     * @return Map<String, String>
     */
    public static Map<String, String> putGuid(Map<String, String> settings, String key) {
        // With no adapter the key is left absent. With an adapter that returns null the key is set
        // to "", so callers can tell the two cases apart.
        if (ClientHolder.getInstance().adapter != null) {
            if (ClientHolder.getInstance().adapter.getGuid() != null) {
                settings.put(key, ClientHolder.getInstance().adapter.getGuid());
            } else {
                settings.put(key, "");
                DebugConfig.log(TAG, "getGuid is null!");
            }
        } else {
            DebugConfig.log(TAG, "mAdapterAndroidQ is null!");
        }
        return settings;
    }

    /**
     * 设置Vaid
     *
     * @param settings Map<String, String>
     * @param key      Key
     * @return Map<String, String>
     */
    public static Map<String, String> putVaid(Map<String, String> settings, String key) {
        // Same rule as putGuid: no adapter leaves the key absent, while a null vaid stores "".
        if (ClientHolder.getInstance().adapter != null) {
            if (ClientHolder.getInstance().adapter.getVaid() != null) {
                settings.put(key, ClientHolder.getInstance().adapter.getVaid());
            } else {
                settings.put(key, "");
                DebugConfig.log(TAG, "getVaid is null!");
            }
        } else {
            DebugConfig.log(TAG, "mAdapterAndroidQ is null!");
        }
        return settings;
    }

    /**
     * 设置imei
     *
     * @param settings Map<String, String>
     * @param context  Context
     * @return Map<String, String>
     */
    public static Map<String, String> putImei(Map<String, String> settings, Context context) {
        // For the India region the map is returned untouched, with no "imei" key at all.
        if (ApkPathResolver.isIndia()) {
            return settings;
        }
        String imei;
        if (ApkPathResolver.isOverseas()) {
            final String imeiPlaintext = DeviceIdReader.readImei(context);
            // A null or empty plaintext passes through unchanged. Otherwise it is replaced by the
            // HashUtils.hash digest followed by its own last character, so a value ending in 7
            // gives the digest plus "7".
            if (imeiPlaintext == null || imeiPlaintext.length() == 0) {
                imei = imeiPlaintext;
            } else {
                imei = HashUtils.hash(imeiPlaintext) +
                    imeiPlaintext.charAt(imeiPlaintext.length() - 1);
            }
        } else {
            imei = DeviceIdReader.readImei(context);
        }
        // Whichever value results, hashed or raw, must pass isValidImei; otherwise "" is stored
        // under the fixed "imei" key.
        if (DeviceIdReader.isValidImei(imei)) {
            settings.put("imei", imei);
        } else {
            settings.put("imei", "");
        }
        return settings;
    }

}
