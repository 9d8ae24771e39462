/*
 * Last stage of dispatch. A Result with an exception has it rethrown or logged as an error, as
 * Logger's switch decides; otherwise a non-empty message is logged at info level when logging is
 * on.
 */
package com.vivo.analytics.core.callback;

import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;

public class ExceptionCallback{
    private static final String TAG = "ExceptionCallback";

    public void handle(Result result) {
        Exception e = result.getException();
        if (e != null) {
            // 抛出异常
            if (Logger.isThrowException()) {
                // The cast holds for the RuntimeException that Result.markFailed builds, and a
                // rethrow propagates out of CallbackDispatcher.dispatch.
                throw (RuntimeException) e;
            } else {// 日志
                Logger.e(TAG, "exception: " + e);
            }
        } else {
            String msg = result.getMessage();
            if (Logger.LOG_ENABLED && !TextUtils.isEmpty(msg)) {
                Logger.info(TAG, msg);
            }
        }
    }

}
