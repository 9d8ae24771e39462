/*
 * Carries an error message from a web page to the command callback: parse stores the msg field,
 * empty when absent, and execute forwards it for display.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.utils.JsonUtils;

import org.json.JSONObject;

public class WebErrorReportCommand extends BaseReportCommand {
    private static final String KEY_MSG = "msg";
    private String mMessage;

    public WebErrorReportCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback);
    }

    @Override
    public void parse(JSONObject json) {
        this.mMessage = JsonUtils.getString(json, KEY_MSG, "");
    }

    @Override
    public void execute() {
        // With no callback set, the message is dropped.
        if (this.mCallback != null) {
            this.mCallback.showWebErrorMsg(this.mMessage);
        }
    }
}
