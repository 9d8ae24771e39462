/*
 * Thin wrappers over the platform's system settings table: reads give 0 or null for a missing key,
 * and every write goes through putString as a decimal string. A SecurityException from a missing
 * write permission is logged and swallowed, so callers never see a failed write.
 */
package com.vivo.upgrade.library.util;

import android.content.ContentResolver;
import android.provider.Settings;

import com.vivo.upgrade.library.common.log.DebugConfig;

/** Reads and writes the device's system settings; writes need the settings permission and fail quietly without it. */
public final class SettingsHelper {

    /**
     * A missing key yields 0, so callers cannot tell it from a stored zero.
     */
    public static long getLong(ContentResolver resolver, String key) {
        return Settings.System.getLong(resolver, key, 0L);
    }

    public static String getString(ContentResolver resolver, String key) {
        return Settings.System.getString(resolver, key);
    }

    public static void putLong(ContentResolver resolver, String key, long value) {
        putString(resolver, key, String.valueOf(value));
    }

    public static void putInt(ContentResolver resolver, String key, int value) {
        putString(resolver, key, String.valueOf(value));
    }

    public static void putString(ContentResolver resolver, String key, String value) {
        try {
            Settings.System.putString(resolver, key, value);
        } catch (SecurityException e) {
            DebugConfig.logError("SettingsHelper", "cannot write " + key + ": " + e.getMessage());
        }
    }
}
