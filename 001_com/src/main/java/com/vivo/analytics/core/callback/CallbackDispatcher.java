/*
 * Routes each finished Result. The two follow-up upload names go to the internal pipeline. Every
 * result goes to the app-facing PubCallback when one exists, then to the shared ExceptionCallback.
 * Finally the Result is returned to its pool.
 */
package com.vivo.analytics.core.callback;

import com.vivo.analytics.Callback;

public class CallbackDispatcher {
    private static final String TAG = "Callbacks";
    private static final ExceptionCallback EXCEPTION_CALLBACK = new ExceptionCallback();
    private PubCallback pubCallback;
    /** Acts on the results that ask for more uploads of stored events. */
    private Callback pipeline;

    public CallbackDispatcher() {
    }

    public CallbackDispatcher(Callback callback) {
        if (callback != null) {
            pubCallback = new PubCallback(callback);
        }
    }

    /**
     * The steps run in this order because recycle clears every field the earlier steps read. The
     * pipeline sees the raw name, while PubCallback builds its own label. If the exception handler
     * throws, recycle is not reached.
     */
    public void dispatch(Result cbRst) {
        String name = cbRst != null ? cbRst.getName() : null;
        if (pipeline != null && (CallbackType.LIMIT_REPORT.equals(name) || CallbackType.UPLOAD_DELAY_CONTINUE.equals(name))) {
            pipeline.onRespond(cbRst.getCode(), name, cbRst.getEvents(), cbRst.getMessage());
        }
        if (pubCallback != null) {
            pubCallback.dispatch(cbRst);
        }
        EXCEPTION_CALLBACK.handle(cbRst);
        if (cbRst != null) {
            cbRst.recycle();
        }
    }

    public void setPipeline(Callback pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * Without a callback at construction there is no PubCallback, so this call changes nothing.
     */
    public void setCallback(Callback callback) {
        if (pubCallback != null) {
            pubCallback.setCallback(callback);
        }
    }
}
