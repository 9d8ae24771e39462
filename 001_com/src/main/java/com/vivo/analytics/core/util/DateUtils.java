/*
 * Formats epoch milliseconds in the default time zone, with a new formatter per call because
 * SimpleDateFormat is not thread-safe.
 */
package com.vivo.analytics.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
