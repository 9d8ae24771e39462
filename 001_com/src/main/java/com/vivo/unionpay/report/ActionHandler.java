/*
 * Base for handlers that are each bound to one int action type, fixed at construction and read
 * back through getType. Subclasses implement handle for a context and a uid and read string values
 * by key through getParam.
 */
package com.vivo.unionpay.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Handles one type of inbound action for a caller. */
public abstract class ActionHandler {

    private final int type;
    private final Map<String, String> params = new HashMap<>();

    public ActionHandler(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    protected String getParam(String key) {
        return params.get(key);
    }

    protected abstract void handle(Context context, String uid);
}
