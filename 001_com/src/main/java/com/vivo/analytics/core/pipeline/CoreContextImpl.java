/*
 * Binds one app's analytics together. The constructor builds the config, network layer, task queue
 * and common parameters once. addEvents and sendStored hand work to TaskSession objects, one per
 * event type, created on first use by session. Sessions post their timers on the handler made from
 * the work looper and run storage and uploads on the single TaskQueue. The same object serves as
 * the CoreContext that tasks read and as the RetryScheduler given to CommonParams.
 */
package com.vivo.analytics.core.pipeline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.common.CommonParams;
import com.vivo.analytics.core.common.ConfigImpl;
import com.vivo.analytics.core.common.ConfigUrlProvider;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTags;
import com.vivo.analytics.core.http.HttpSettings;
import com.vivo.analytics.core.http.RequestManager;
import com.vivo.analytics.core.identifier.RetryScheduler;
import com.vivo.analytics.core.identifier.RetryUdIdsTask;
import com.vivo.analytics.core.pipeline.queue.TaskQueue;
import com.vivo.analytics.core.store.session.SessionStore;
import com.vivo.analytics.core.task.ThreadNames;
import com.vivo.analytics.core.util.NetUtils;
import com.vivo.analytics.core.work.TaskExecutor;
import com.vivo.analytics.database.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One app's analytics: its config, identifiers and one session per event type, all driven from
 * the dispatcher's thread; storage and uploads run on the app's task queue.
 */
public class CoreContextImpl implements CoreContext, RetryScheduler {
    /** Seconds the identifier services may take to answer. */
    private static final int ID_TIMEOUT = 3;

    private final Context context;
    private final String appId;
    private final Handler handler;
    private final ConfigImpl config;
    private final RequestManager requestManager;
    private final TaskQueue queue;
    private final SessionStore store = new SessionStore();
    private final Map<Integer, TaskSession> sessions = new HashMap<>();

    @SuppressWarnings("deprecation")
    public CoreContextImpl(Context context, String appId, Looper workLooper) {
        // Keeps the application context instead of the caller's, so a passed Activity is not held
        // for the life of this object.
        this.context = context.getApplicationContext();
        this.appId = appId;
        // Delayed uploads and identifier retries are posted here, so they run on the work looper's
        // thread.
        this.handler = new Handler(workLooper);
        NetUtils.init(this.context);
        config = new ConfigImpl(this.context, appId, new ConfigUrlProvider(this.context), null);
        requestManager = new RequestManager(new HttpSettings(this.context));
        // The queue's name carries the app id. Stores and uploads of every event type of this app
        // go through this one queue.
        queue = new TaskQueue(ThreadNames.PREFIX + appId);
        // Passes this object as the RetryScheduler, so identifier retries are posted on the
        // handler through scheduleRetry.
        CommonParams.getInstance().init(this.context, null, ID_TIMEOUT, this);
    }

    /** Routes events to their type's session: delayed ones are stored, the others sent at once. */
    public void addEvents(List<Event> events) {
        // Each event type maps to two lists: slot 0 collects delayed events and slot 1 events to
        // send now. For example, three events of types 1, 1 and 2, with only the second delayed,
        // give type 1 → [[second],[first]] and type 2 → [[],[third]].
        Map<Integer, List<Event>[]> byType = new HashMap<>();
        for (Event event : events) {
            config.addEventConfig(event);
            List<Event>[] lists = byType.get(event.getEventType());
            if (lists == null) {
                lists = new List[]{new ArrayList<Event>(), new ArrayList<Event>()};
                byType.put(event.getEventType(), lists);
            }
            lists[EventTags.isDelayEvent(event) ? 0 : 1].add(event);
        }
        for (Map.Entry<Integer, List<Event>[]> entry : byType.entrySet()) {
            TaskSession session = session(entry.getKey());
            // Empty lists are skipped, so no task chain is queued with nothing to do. A type's
            // store is queued before its immediate send.
            if (!entry.getValue()[0].isEmpty()) {
                session.store(entry.getValue()[0]);
            }
            if (!entry.getValue()[1].isEmpty()) {
                session.sendNow(entry.getValue()[1]);
            }
        }
    }

    /** Sends the stored events of every event type in use. */
    public void sendStored(String action) {
        // Creates the single-event session if it is missing. This lets a send request reach that
        // type's stored events even when no event of that type was added since startup.
        session(Event.EVENT_TYPE_SINGLE);
        // Only sessions created so far are asked; stored events of other types wait until their
        // session exists.
        for (TaskSession session : sessions.values()) {
            session.sendStored(action);
        }
    }

    public void mergeConfig(Config apiConfig) {
        config.mergeConfig(apiConfig);
    }

    /**
     * Creates at most one session per event type. A new session opens its own database and
     * converter, so later calls return the same instance.
     */
    private TaskSession session(int eventType) {
        TaskSession session = sessions.get(eventType);
        if (session == null) {
            session = new TaskSession(this, eventType, config, queue);
            sessions.put(eventType, session);
        }
        return session;
    }

    Handler getHandler() {
        return handler;
    }

    @Override
    public void uploadData() {
        // Identifier work triggers an upload of every session's stored events under the action
        // "identifier".
        sendStored("identifier");
    }

    @Override
    public void scheduleRetry(final RetryUdIdsTask task, long delay) {
        // The retry runs on the work looper after delay milliseconds, not on the caller's thread.
        handler.postDelayed(task::retry, delay);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public SessionStore.Session getSession(String name, int sessionTimeout) {
        // Sessions are looked up by name alone. TaskSession asks for "events-" plus its type, so
        // each event type gets its own.
        return store.get(name);
    }

    @Override
    public RequestSender getRequestSender() {
        // The same queue serves as both request sender and task executor, so requests and tasks
        // share one order.
        return queue;
    }

    @Override
    public TaskExecutor getTaskExecutor() {
        return queue;
    }

    @Override
    public RequestManager getRequestManager() {
        return requestManager;
    }

    @SuppressWarnings("deprecation")
    @Override
    public CommonParams getEventQueue() {
        return CommonParams.getInstance();
    }

    @Override
    public Looper getMainLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public Looper getWorkLooper() {
        return handler.getLooper();
    }
}
