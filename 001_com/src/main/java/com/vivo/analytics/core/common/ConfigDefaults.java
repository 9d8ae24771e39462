/*
 * Interface constants. The refresh and force times are in minutes: one day is 1440 and seven days
 * is 10080. The expirations are in milliseconds: seven days is 604800000 and one day is 86400000.
 */
package com.vivo.analytics.core.common;

import java.util.concurrent.TimeUnit;

/** Defaults of the per-app config: refresh times in minutes, expirations in milliseconds. */
public interface ConfigDefaults {
    long DEFAULT_REFRESH = TimeUnit.DAYS.toMinutes(1);
    long DEFAULT_PUSH_REFRESH = TimeUnit.DAYS.toMinutes(1);
    long DEFAULT_FORCE_TIME = TimeUnit.DAYS.toMinutes(7);
    long DEFAULT_DATA_EXPIRATION = TimeUnit.DAYS.toMillis(7);
    long DEFAULT_PERSISTENT = TimeUnit.DAYS.toMillis(1);
}
