/*
 * Only string constants for event field and parameter names. Code that builds or reads event data
 * refers to these so the spellings match, and changing a value changes the key all that code reads
 * or writes.
 */
package com.vivo.analytics.core.event;

// 埋点参数key
public class EventKeys {
    public static final String REPORT_TYPE    = "report_type";
    public static final String NON            = "non";
    // 事件参数封装层级
    public static final String DATA           = "data";
    // 事件id集合
    public static final String ID_LIST        = "idList";
    //userId
    public static final String USER_ID        = "userid";
    // 网络类型
    public static final String NET_TYPE       = "nt";
    // 网络名称
    public static final String NET_NAME       = "nn";
    public static final String EVENT_ID       = "event_id";
    // 事件时间
    public static final String EVENT_TIME     = "event_time";
    // 事件参数
    public static final String PARAMS         = "params";

    // 事件开始时间
    public static final String START_TIME     = "start_time";
    // 事件持续时间
    public static final String DURATION       = "duration";
    // session
    public static final String SESSION        = "session";
    public static final String TASKS          = "tasks";
    public static final String EVENT_TYPE_KEY = "event_type";
    // 拦截穿透标志位
    public static final String INTERCEPT_PIERCE = "intercept_pierce";
    public static final String PRE_PARAMS     = "preparams";
    // Trace ID
    public static final String TRACE_ID       = "trace_id";
    public static final String INDEX          = "index";
}
