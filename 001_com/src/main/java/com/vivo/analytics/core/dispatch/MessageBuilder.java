package com.vivo.analytics.core.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vivo.analytics.Callback;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

/**
 * The type Message builder.
 *
 */
public class MessageBuilder {
    private Context context;
    private String tag = "@none@";
    private String appId;
    /**
     * Empty rather than null, so getExtra is non-null unless setExtra is given null.
     */
    private String extra = "";
    private List<Event> events;
    private Config config;
    private Callback callback;
    private int what;
    /**
     * Stays -1 until setRetryCount is called; no dispatch path in EventDispatcher sets it.
     */
    private int retryCount = -1;
    private boolean urgent = false;
    private PierceParamsCallback pierceParamsCallback;
    private TraceIdCallback traceIdCallback;
    private String packageName;
    private String moduleName;


    /**
     * Only create() builds instances, so every builder carries the message type it was created
     * with.
     */
    private MessageBuilder(int type) {
        this.what = type;
    }

    /**
     * Creates the builder of message.
     *
     * @param type the msg.what
     * @return the builder
     */
    public static MessageBuilder create(int type) {
        return new MessageBuilder(type);
    }

    /**
     * Sets context.
     *
     * @param cxt the app context
     * @return the builder
     */
    public MessageBuilder setContext(Context cxt) {
        this.context = cxt;
        return this;
    }

    /**
     * Sets use tag.
     *
     * @param tag the tag
     * @return the builder
     */
    public MessageBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Sets extra.
     *
     * @param extra the extra
     * @return the builder
     */
    public MessageBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Sets events.
     *
     * @param events the events
     * @return the builder
     */
    public MessageBuilder setEvents(List<Event> events) {
        this.events = events;
        return this;
    }

    /**
     * Sets config.
     *
     * @param config the config
     * @return the builder
     */
    public MessageBuilder setConfig(Config config) {
        this.config = config;
        return this;
    }

    /**
     * Sets callback.
     *
     * @param callback the callback
     * @return the builder
     */
    public MessageBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sets app id.
     *
     * @param appId the app id
     * @return the builder
     */
    public MessageBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Sets retry count.
     *
     * @param retryCount the retry count
     * @return the builder
     */
    public MessageBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * the emergency status
     *
     * @param urgent the emergency status
     * @return the builder
     */
    public MessageBuilder setUrgent(boolean urgent) {
        this.urgent = urgent;
        return this;
    }

    /**
     * Set the pierceParams callback
     *
     * @param callback the callback
     * @return the builder
     */
    public MessageBuilder setPierceParamsCallback(PierceParamsCallback callback) {
        this.pierceParamsCallback = callback;
        return this;
    }

    /**
     * Set the traceId callback
     *
     * @param callback the callback
     * @return the builder
     */
    public MessageBuilder setTraceIdCallback(TraceIdCallback callback) {
        this.traceIdCallback = callback;
        return this;
    }


    /**
     * 设置包作用名字
     *
     * @param packagename the package name
     * @return the builder
     */
    public MessageBuilder setPackageName(String packagename) {
        this.packageName = packagename;
        return this;
    }

    /**
     * 设置模块名字
     *
     * @param modulename the module name
     * @return the builder
     */
    public MessageBuilder setModuleName(String modulename) {
        this.moduleName = modulename;
        return this;
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Gets events.
     *
     * @return the events
     */
    public List<Event> getEvents() {
        return events;
    }

    /**
     * Get Tag string .
     *
     * @return the string
     */

    public String getTag() {
        return tag;
    }

    /**
     * Gets config.
     *
     * @return the config
     */
    public Config getConfig() {
        return config;
    }

    /**
     * Gets extra.
     *
     * @return the string
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Gets callback.
     *
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Gets app id.
     *
     * @return the app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Gets retry count.
     *
     * @return the retry count
     */
    public int getRetryCount() {
        return retryCount;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public PierceParamsCallback getPierceParamsCallback() {
        return pierceParamsCallback;
    }

    public TraceIdCallback getTraceIdCallback() {
        return traceIdCallback;
    }

    /**
     * Gets package name.
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Gets module name.
     *
     * @return the module name
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Obtains message, set {@link MessageBuilder} to the object field and send to
     * target at the end of the message queue.
     *
     * @param handler the handler
     */
    public void send(Handler handler) {
        // Defaults to appending at the tail, so messages are handled in the order they were
        // posted.
        send(handler, false);
    }

    /**
     * Built the message by message builder and send to the given handler.
     *
     * @param handler the handler
     * @param top     true if sending this message at the head of message queue,
     *                otherwise at the end of message queue
     */
    public void send(Handler handler, boolean top) {
        // Throws NullPointerException if handler is null. The builder itself becomes msg.obj, so
        // the handler reads every field through the getters. Do not change or reuse a builder
        // after send, because the handler thread may already be reading it.
        Message msg = handler.obtainMessage(what);
        msg.obj = this;
        if (!top) {
            // sendToTarget posts to the handler that obtained the message, at the end of its
            // queue.
            msg.sendToTarget();
        } else {
            // Jumps ahead of everything already queued. Calls sent this way are handled most
            // recent first among themselves.
            handler.sendMessageAtFrontOfQueue(msg);
        }
    }
}
