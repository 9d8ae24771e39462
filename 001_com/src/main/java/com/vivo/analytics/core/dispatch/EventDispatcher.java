package com.vivo.analytics.core.dispatch;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.Callback;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTags;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Sdk 事件派发器
 *
 */
public class EventDispatcher implements com.vivo.analytics.core.EventDispatcher {

    /**
     * Each value travels as Message.what and must stay distinct from the others, or two requests
     * become indistinguishable.
     */
    public static final int TYPE_REGISTER_SERVICE = 1;// 注册回调
    public static final int TYPE_INIT = 2;
    public static final int TYPE_CONFIG = 3;// 配置
    public static final int TYPE_REPORT = 4;// 上报
    public static final int TYPE_REPORT_EVENTS = 5; // 发送事件集合
    public static final int TYPE_CLEAR = 6;
    public static final int TYPE_RESERVED_7 = 7;
    public static final int TYPE_SET_APP_ID = 8; // 设置 AppId
    public static final int TYPE_SET_CHANNEL = 9;
    public static final int TYPE_PIERCE_PARAMS = 10; // 设置 PierceParams 回调
    public static final int TYPE_TRACE_ID_CALLBACK = 11; // 设置 TraceId 回调
    public static final int TYPE_SET_PACKAGE_INFO = 12; //设置包名及模块名等参数
    public static final int TYPE_SET_TOKEN = 13;
    public static final int TYPE_RESERVED_14 = 14;
    public static final int TYPE_UNREGISTER = 15;


    private final Handler handler;
    private static final int TYPE_NONE = 0;

    /**
     * All requests from this dispatcher go through the one handler from HandlerFactory. Messages
     * are therefore handled in posting order, except those sent to the front of the queue.
     */
    private EventDispatcher() {
        HandlerFactory handlerFactory = new HandlerFactory();
        this.handler = handlerFactory.getHandler();
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static final class InstanceHolder {
        private static final EventDispatcher INSTANCE = new EventDispatcher();
    }

    @Override
    public void init(Context cxt, String tag, String hashToken) {
        // init is a non-urgent report, with hashToken carried in the extra field.
        report(cxt, tag, hashToken, false);
    }

    /**
     * 上报数据
     *
     * @param cxt       the cxt
     * @param tag       the use tag
     * @param hashToken the hash token
     * @param urgent    the emergency status
     */
    public void report(Context cxt, String tag, String hashToken, boolean urgent) {
        // The hash token travels in the extra field. Only what, context, tag, extra and urgent are
        // set on this message.
        MessageBuilder.create(TYPE_REPORT).setContext(cxt).setTag(tag).setExtra(hashToken).setUrgent(urgent).send(handler);
    }

    /**
     * 更新配置，消息插入队列头部
     *
     * @param config the config
     */
    @Override
    public void updateConfig(Config config) {
        // The what is TYPE_CONFIG - 1, that is 2, the same value as TYPE_INIT. The tag is empty,
        // and the message is put at the head of the queue so it is handled before requests already
        // pending.
        MessageBuilder.create(TYPE_CONFIG - 1).setTag("").setConfig(config).send(handler, true);
    }

    /**
     * 设置 tag 对应的配置
     *
     * @param tag    the tag
     * @param config the config
     */
    @Override
    public void setConfig(String tag, Config config) {
        MessageBuilder.create(TYPE_CONFIG).setTag(tag).setConfig(config).send(handler);
    }

    /**
     * 设置 AppId
     *
     * @param tag   the tag
     * @param appId the app id
     */
    @Override
    public void setParam(String tag, String appId) {
        MessageBuilder.create(TYPE_SET_APP_ID).setAppId(appId).setTag(tag).send(handler);
    }

    /**
     * 添加单个事件
     *
     * @param tag   the use tag
     * @param event the event
     */
    @Override
    public void addEvent(String tag, Event event) {
        // Wrapped in a one-element list so the single and batch paths share one code path.
        List<Event> events = new ArrayList<>(1);
        events.add(event);
        addEvents(tag, events);
    }

    /**
     * 添加事件集合
     *
     * @param tag    the use tag
     * @param events the events
     */
    @Override
    public void addEvents(String tag, List<Event> events) {
        for (Event e : events) {
            // The caller's Event objects are changed before posting. A null list throws
            // NullPointerException here. Both this method and addEventsImmediately post
            // TYPE_REPORT_EVENTS, so the origin type (delay here, immediate there) is the only
            // difference between the two messages.
            EventTags.setOriginType(e, Event.ORIGIN_TYPE_DELAY);
        }
        MessageBuilder.create(TYPE_REPORT_EVENTS).setTag(tag).setEvents(events).send(handler);
    }

    /**
     * 立即上报单个事件
     *
     * @param tag   the use tag
     * @param event the event
     */
    @Override
    public void addEventImmediately(String tag, Event event) {
        List<Event> events = new ArrayList<>(1);
        events.add(event);
        addEventsImmediately(tag, events);
    }

    /**
     * 立即上报事件集合
     *
     * @param tag    the use tag
     * @param events the events
     */
    @Override
    public void addEventsImmediately(String tag, List<Event> events) {
        for (Event event : events) {
            EventTags.setOriginType(event, Event.ORIGIN_TYPE_IMMEDIATE);
        }
        MessageBuilder.create(TYPE_REPORT_EVENTS).setTag(tag).setEvents(events).send(handler);
    }

    /**
     * Posts a {@link #TYPE_CLEAR} message for the tag.
     *
     * @param tag tag
     */
    @Override
    public void disable(String tag) {
        MessageBuilder.create(TYPE_CLEAR).setTag(tag).send(handler);
    }

    /**
     * 设置回调
     *
     * @param tag      the tag
     * @param callback the callback
     */
    @Override
    public void setCallback(String tag, Callback callback) {
        MessageBuilder.create(TYPE_REGISTER_SERVICE).setTag(tag).setCallback(callback).send(handler);
    }

    /**
     * Posts a {@link #TYPE_UNREGISTER} message for the tag.
     *
     * @param tag the tag
     */
    @Override
    public void enable(String tag){
        MessageBuilder.create(TYPE_UNREGISTER).setTag(tag).send(handler);
    }

    /**
     * Posts a {@link #TYPE_SET_CHANNEL} message for the tag.
     *
     * @param tag the tag
     */
    @Override
    public void flushEvents(String tag) {
        MessageBuilder.create(TYPE_SET_CHANNEL).setTag(tag).send(handler);
    }

    /**
     * 设置 PierceParams 回调
     */
    @Override
    public void setPierceParamsCallback(String tag, PierceParamsCallback callback) {
        MessageBuilder.create(TYPE_PIERCE_PARAMS).setTag(tag).setPierceParamsCallback(callback).send(handler);
    }

    /**
     * 设置 TraceId 回调
     */
    @Override
    public void setTraceIdCallback(String tag, TraceIdCallback callback) {
        MessageBuilder.create(TYPE_TRACE_ID_CALLBACK).setTag(tag).setTraceIdCallback(callback).send(handler);
    }

    /**
     * 设置包名及模块名等参数
     *
     * @param tag         the tag
     * @param packageName the package name
     * @param moduleName  the module name
     */
    @Override
    public void setNamedParam(String tag, String packageName, String moduleName) {
        MessageBuilder.create(TYPE_SET_PACKAGE_INFO).setTag(tag).setPackageName(packageName).setModuleName(moduleName).send(handler);
    }

    /**
     * Posts a {@link #TYPE_SET_TOKEN} message with the tag and url.
     *
     * @param tag the tag
     * @param url the url
     */
    @Override
    public void setReportUrl(String tag, String url) {
        // The url is carried in the packageName field, so the handler must read getPackageName for
        // this message type.
        MessageBuilder.create(TYPE_SET_TOKEN).setTag(tag).setPackageName(url).send(handler);
    }


    /**
     * Returns instance of this Event Dispatcher.
     *
     * @return the dispatcher
     */
    public static EventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
