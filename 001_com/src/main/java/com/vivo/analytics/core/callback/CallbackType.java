/*
 * Shared names and codes for Result objects. PubCallback forwards only init, manualReport,
 * onDelayEvent and onImmediateEvent, while CallbackDispatcher sends limitReport and
 * uploadDelayContinue to its pipeline.
 */
package com.vivo.analytics.core.callback;

import com.vivo.analytics.Callback;

public interface CallbackType extends Callback {

    // 返回码
    int CODE_1000 = 1000;

    int CODE_1001 = 1001;

    int CODE_2000 = 2000;

    // 回调名称
    String INIT = "init";

    String MANUAL_REPORT = "manualReport";

    // 延时埋点
    String ON_DELAY_EVENT = "onDelayEvent";

    // 实时埋点
    String ON_IMMEDIATE_EVENT = "onImmediateEvent";

    String DELAY_REPORT = "delayReport";

    String LIMIT_REPORT = "limitReport";

    String UPLOAD_DELAY_CONTINUE = "uploadDelayContinue";
}
