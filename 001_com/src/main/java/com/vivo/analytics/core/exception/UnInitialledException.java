/*
 * Unchecked exception signalling that initialization has not happened, plus a check guard.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.Logger;

@NoPorGuard
public class UnInitialledException extends RuntimeException {
    private static final String TAG = "UnInitialledException";

    public UnInitialledException() {
        super();
    }

    public UnInitialledException(String detailMessage) {
        super(detailMessage);
    }

    public UnInitialledException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnInitialledException(Throwable cause) {
        super(cause);
    }

    /**
     * A true expr returns at once. A false one builds the exception from message, then throws it
     * when fatal, or logs it as an init error and lets the caller continue.
     */
    public static void check(boolean expr, String message, boolean fatal) {
        if (!expr) {
            UnInitialledException exception = new UnInitialledException(message);
            if (fatal) {
                throw exception;
            } else {
                Logger.e(TAG, "init exception!!", exception);
            }
        }
    }
}
