/*
 * An eagerly created singleton over one private preferences file. init must run with the
 * Application before getString can return stored values; until then every lookup yields its
 * default.
 */
package com.vivo.unionpay.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the shared preferences file {@link #PREFS_NAME}. "unionpay_key" is
 * the pay server's address.
 */
public class ConfigManager {

    public static final String PREFS_NAME = "union_config";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private SharedPreferences prefs;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        // Calling init again just reopens the same file, so lookups are unchanged.
        prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The setting, or defValue when it is not set or init has not run. */
    public String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }
}
