/*
 * Action handler for type 1 whose handle method does nothing.
 */
package com.vivo.unionpay.report;

import android.content.Context;

public class DefaultActionHandler extends ActionHandler {

    public DefaultActionHandler() {
        super(1);
    }

    @Override
    protected void handle(Context context, String uid) {
        // not handle
    }
}
