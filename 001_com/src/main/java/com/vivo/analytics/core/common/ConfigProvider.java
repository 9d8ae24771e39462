/*
 * A one-method interface through which a Config is applied for the given context.
 */
package com.vivo.analytics.core.common;

import android.content.Context;

import com.vivo.analytics.config.Config;

/** Takes the host's own Config for an app. */
public interface ConfigProvider {

    void setContentConfig(Context context, Config config);
}
