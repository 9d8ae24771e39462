/*
 * Answers every advertising-id request with null, whatever context is passed, so callers must read
 * null as no id.
 */
package com.vivo.analytics.core.util;

import android.content.Context;

import com.vivo.analytics.core.identifier.GaidInfo;

/** The advertising id; this build carries no advertising-id service, so there is none. */
public class GaidUtil {

    public static GaidInfo getGaidInfo(Context context) {
        return null;
    }
}
