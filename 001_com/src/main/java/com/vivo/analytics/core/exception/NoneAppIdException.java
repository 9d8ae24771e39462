/*
 * Unchecked exception for a missing or zero app id, with check as a guard helper.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.Logger;

@NoPorGuard
public class NoneAppIdException extends RuntimeException {
    private static final String TAG = "NoneAppIdException";

    public NoneAppIdException() {
        super();
    }

    public NoneAppIdException(String detailMessage) {
        super(detailMessage);
    }

    public NoneAppIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoneAppIdException(Throwable cause) {
        super(cause);
    }

    /**
     * When expr is true nothing happens. Otherwise, fatal throws the new exception, which is
     * unchecked so callers need no throws clause, and non-fatal only logs it with its stack trace
     * and returns.
     */
    public static void check(boolean expr, String message, boolean fatal) {
        if (!expr) {
            NoneAppIdException exception = new NoneAppIdException(message);
            if (fatal) {
                throw exception;
            } else {
                Logger.e(TAG, "appId is null or 0 exception!!", exception);
            }
        }

    }
}
