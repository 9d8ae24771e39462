/*
 * Keeps a map from tag to CoreContextImpl that is used only inside processMessage. Each message
 * first looks up its app by tag. A report creates the app or replaces it, event and per-app config
 * messages need the app to exist already, and an init merges the config into every app. The
 * boolean result tells whether the message was acted on: false for a missing tag or app, or an
 * unknown type.
 */
package com.vivo.analytics.core.dispatch;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.analytics.core.callback.CallbackType;
import com.vivo.analytics.core.exception.NoneAppIdException;
import com.vivo.analytics.core.exception.UnInitialledException;
import com.vivo.analytics.core.pipeline.CoreContextImpl;
import com.vivo.analytics.core.task.NamedHandler;
import com.vivo.analytics.core.task.ThreadNames;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the dispatcher's messages on its thread. Apps are known by the tag they were set up
 * with: TYPE_REPORT sets an app up (again, when it comes with another context) and sends its
 * stored events; TYPE_REPORT_EVENTS takes its events; TYPE_CONFIG and TYPE_INIT (one app, all
 * apps) merge a Config into theirs. Other requests are not handled here.
 */
final class DispatchHandler extends NamedHandler<MessageBuilder> {
    private final Map<String, CoreContextImpl> apps = new HashMap<>();

    DispatchHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected boolean processMessage(int what, MessageBuilder msg) {
        CoreContextImpl app = apps.get(msg.getTag());
        switch (what) {
            case EventDispatcher.TYPE_REPORT:
                Context context = msg.getContext();
                // The check runs before the empty-tag return below, so a missing tag is passed to
                // NoneAppIdException even though the message is then dropped.
                NoneAppIdException.check(!TextUtils.isEmpty(msg.getTag()), "no appId to report for", false);
                // Without an existing app, a context is needed to create one; for example, a first
                // report with a null context returns false.
                if (TextUtils.isEmpty(msg.getTag()) || (app == null && context == null)) {
                    return false;
                }
                // The application contexts are compared by reference. A later report with a null
                // context, or with the same application context, keeps the existing app and its
                // state; a different application context replaces it.
                if (app == null || (context != null && app.getContext() != context.getApplicationContext())) {
                    app = new CoreContextImpl(context, msg.getTag(), getLooper());
                    apps.put(msg.getTag(), app);
                }
                // Stored events are sent on every report, including repeated reports for an app
                // that already exists.
                app.sendStored(CallbackType.INIT);
                return true;
            case EventDispatcher.TYPE_REPORT_EVENTS:
                UnInitialledException.check(app != null, "events before init: " + msg.getTag(), false);
                // An app that is missing, or a message with a null event list, gives false and
                // adds nothing.
                if (app == null || msg.getEvents() == null) {
                    return false;
                }
                app.addEvents(msg.getEvents());
                return true;
            case EventDispatcher.TYPE_CONFIG:
                if (app == null) {
                    return false;
                }
                app.mergeConfig(msg.getConfig());
                return true;
            // The tag is ignored here: the same Config is merged into every registered app. With
            // no apps registered this does nothing but still returns true.
            case EventDispatcher.TYPE_INIT:
                for (CoreContextImpl each : apps.values()) {
                    each.mergeConfig(msg.getConfig());
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected String getHandlerName() {
        return ThreadNames.DISPATCHER;
    }
}
