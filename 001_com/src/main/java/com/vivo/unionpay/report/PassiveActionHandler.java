/*
 * Action handler for type 4 whose handle method does nothing.
 */
package com.vivo.unionpay.report;

import android.content.Context;

public class PassiveActionHandler extends ActionHandler {

    public PassiveActionHandler() {
        super(4);
    }

    @Override
    protected void handle(Context context, String uid) {
        // not handle
    }
}
