/*
 * Thin readers over Settings.System that turn a missing entry into a fixed fallback instead of
 * null or an exception.
 */
package com.vivo.analytics.core.util;

import android.content.ContentResolver;
import android.provider.Settings;

/** Reads the device's system settings; a missing one reads as 0 or the default. */
public class SettingsHelper {

    public static long getLong(ContentResolver resolver, String name) {
        // Settings.System.getLong also returns the 0 fallback when the stored text is not a valid
        // long.
        return Settings.System.getLong(resolver, name, 0L);
    }

    public static String getString(ContentResolver resolver, String name, String dft) {
        String value = Settings.System.getString(resolver, name);
        return value != null ? value : dft;
    }

    public static String getStringValue(ContentResolver resolver, String name) {
        // A missing setting and one stored as empty text both come back as the empty string.
        return getString(resolver, name, "");
    }
}
