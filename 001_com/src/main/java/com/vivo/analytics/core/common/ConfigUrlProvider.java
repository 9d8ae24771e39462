/*
 * Builds each upload address by appending a fixed path to a stored server base, and falls back to
 * the caller's default dft when no base is stored. The two cloud getters always return dft. The
 * preferences are read again on every call, so a changed setting takes effect from the next
 * request.
 */
package com.vivo.analytics.core.common;

import android.content.Context;
import android.text.TextUtils;

/**
 * The data server's addresses when no config names them. They come from the setting "server_url"
 * in the shared preferences "vivo_data_report"; without it there is no address and uploads fail,
 * so events stay stored.
 */
public class ConfigUrlProvider {
    public static final String PREFS_NAME = "vivo_data_report";
    public static final String KEY_SERVER_URL = "server_url";

    private final Context context;

    public ConfigUrlProvider(Context context) {
        this.context = context;
    }

    public String getSingleImdUrl(String dft) {
        return url("/single/immediate", dft);
    }

    public String getSingleDelayUrl(String dft) {
        return url("/single/delay", dft);
    }

    public String getTraceImdUrl(String dft) {
        return url("/trace/immediate", dft);
    }

    public String getTraceDelayUrl(String dft) {
        return url("/trace/delay", dft);
    }

    public String getCloudUrlA(String dft) {
        return dft;
    }

    public String getCloudUrlB(String dft) {
        return dft;
    }

    private String url(String path, String dft) {
        String server = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_SERVER_URL, "");
        // For example, a stored base S gives S/single/immediate. An empty or missing value returns
        // dft unchanged, whatever the caller passed.
        return TextUtils.isEmpty(server) ? dft : server + path;
    }
}
