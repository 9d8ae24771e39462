/*
 * Handles action type 3 by building a jump report. Its URI is a fixed checkout address with j_type
 * 4 and the action's appId appended as parameters, and the report is dispatched for the given uid.
 */
package com.vivo.unionpay.report;

import android.content.Context;

import com.vivo.unionpay.ActionDispatcher;
import com.vivo.unionpay.helper.UrlHelper;

import java.util.HashMap;

public class JumpActionHandler extends ActionHandler {
    public JumpActionHandler() {
        super(3);
    }

    @Override
    protected void handle(Context context, String uid) {
        String appId = getParam("appId");
        JumpReport report = new JumpReport();

        HashMap<String, String> map = new HashMap<>();
        // j_type is sent as the string "4" alongside appId.
        map.put("j_type", String.valueOf(4));
        map.put("appId", appId);

        String url = UrlHelper.appendParams("checkout://pay.example/openjump", map);
        report.setJumpUri(url);

        ActionDispatcher.getInstance(context).dispatch(uid, report);
    }
}
