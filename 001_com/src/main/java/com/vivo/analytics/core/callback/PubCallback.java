/*
 * Forwards results to the app's Callback, but only those named init, manualReport, onDelayEvent or
 * onImmediateEvent. The forwarded name is prefixed with labels for the first event's type and
 * upload mode. Anything the app callback throws is caught, so it never reaches CallbackDispatcher.
 */
package com.vivo.analytics.core.callback;

import android.text.TextUtils;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PubCallback {
    private static final String TAG = "PubCallback";

    private List<String> allowedTypes = new ArrayList<>();
    private Callback callback;

    public PubCallback(Callback callback) {
        this.callback = callback;
        initAllowedTypes();
    }

    public void dispatch(Result result) {
        /** 回调信息
         * 1、返回码。
         * 2、单埋点信息：路径、延时或实时、回调名称。
         */
        if (result == null || callback == null || TextUtils.isEmpty(result.getName())) { // 非法入参
            return;
        }
        // Other names, including unknown from a null first event, are dropped.
        if (isAllowed(result.getName())) { // 仅返回4种回调
            // 回调
            StringBuilder sb = new StringBuilder();
            // Example: event type 102 with upload type 0 gives the single label, then the delay
            // label and a space, then onDelayEvent. A result without events has both values at -1,
            // so the label is the bare name, such as init.
            appendEventInfo(result.getEventType(), result.getUploadType(), sb);
            sb.append(result.getName());
            String msg = result.getMessage();
            try {
                callback.onRespond(result.getCode(), sb.toString(), result.getEvents(), msg);
            } catch (Throwable e) {
                if (Logger.LOG_ENABLED) {
                    Logger.e(TAG, "callback onRespond happen Exception:" + e);
                }
            }
        }
    }

    /**
     * Event types other than 101 to 103, such as 104, add no label; upload types other than 0 and
     * 1 likewise add nothing.
     */
    private void appendEventInfo(int eventType, int uploadType, StringBuilder sb) {
        // 单埋点信息
        if (eventType == Event.EVENT_TYPE_TRACE) {
            sb.append("路径");
        } else if (eventType == Event.EVENT_TYPE_SINGLE) {
            sb.append("独立");
        } else if (eventType == Event.EVENT_TYPE_MONITOR) {
            sb.append("监控");
        }

        if (uploadType == 0) {// 延时上报
            sb.append("延时埋点").append(" ");
        } else if (uploadType == 1) {// 实时上报
            sb.append("实时埋点").append(" ");
        }
    }

    private void initAllowedTypes() {
        allowedTypes.add(CallbackType.INIT);
        allowedTypes.add(CallbackType.MANUAL_REPORT);
        allowedTypes.add(CallbackType.ON_DELAY_EVENT);
        allowedTypes.add(CallbackType.ON_IMMEDIATE_EVENT);
    }

    private boolean isAllowed(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return allowedTypes.contains(name);
    }

    /**
     * Null stops delivery, since dispatch returns early without a callback.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
