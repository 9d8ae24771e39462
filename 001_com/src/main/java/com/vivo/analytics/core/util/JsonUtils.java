/*
 * Wraps org.json's opt readers so that a null object yields the caller's default instead of a
 * NullPointerException.
 */
package com.vivo.analytics.core.util;

import org.json.JSONObject;

/** Reads a JSON value, or the default when the object or the key is missing. */
public class JsonUtils {

    public static String optString(JSONObject json, String key, String dft) {
        return json != null ? json.optString(key, dft) : dft;
    }

    /**
     * A value that org.json can't convert to an int, such as "abc", also gives dft, while a
     * numeric string such as "12" gives 12.
     */
    public static int optInt(JSONObject json, String key, int dft) {
        return json != null ? json.optInt(key, dft) : dft;
    }

    public static boolean optBoolean(JSONObject json, String key, boolean dft) {
        return json != null ? json.optBoolean(key, dft) : dft;
    }
}
