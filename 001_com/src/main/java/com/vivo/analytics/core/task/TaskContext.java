/*
 * Gives tasks their shared objects through getters and builds the three task chains a session
 * uses. Each public chain method binds new task objects to this context and the queue, links them
 * with setNextTask, and submits the first. One task's output becomes the next task's input. There
 * is one instance per TaskSession, and all its tasks share the timer field.
 */
package com.vivo.analytics.core.task;

import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.callback.CallbackDispatcher;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.pipeline.TaskSession;
import com.vivo.analytics.core.pipeline.queue.TaskQueue;
import com.vivo.analytics.core.store.session.SessionStore;

import java.util.List;

/** What the tasks of one session share, and the chains they run in on its queue. */
public class TaskContext {
    private final CoreContext config;
    private final TaskSession session;
    private final SessionStore.Session dataStore;
    private final CallbackDispatcher dispatcher;
    private final TaskQueue queue;
    final ThreadTimer timer = new ThreadTimer();

    public TaskContext(CoreContext config, TaskSession session, SessionStore.Session dataStore,
                       CallbackDispatcher dispatcher, TaskQueue queue) {
        this.config = config;
        this.session = session;
        this.dataStore = dataStore;
        this.dispatcher = dispatcher;
        this.queue = queue;
    }

    public CoreContext getConfig() {
        return config;
    }

    public TaskSession getSession() {
        return session;
    }

    public SessionStore.Session getDataStore() {
        return dataStore;
    }

    public CallbackDispatcher getDispatcher() {
        return dispatcher;
    }

    /** Stores events for a later upload. */
    @SuppressWarnings("unchecked")
    public void store(List<Event> events) {
        // Storage runs alone here; TaskSession plans the delayed upload after this call.
        bind(new StorageTask(true)).submit(events);
    }

    /** Sends events at once; those that could not be sent are stored. */
    @SuppressWarnings("unchecked")
    public void sendNow(List<Event> events) {
        BaseTask upload = bind(new ImmediateUploadTask());
        // The events ImmediateUploadTask returns are passed on to storage when the upload did not
        // interrupt the chain.
        upload.setNextTask(bind(new StorageTask(false)));
        upload.submit(events);
    }

    /** Sends the oldest stored events, then deletes them, or keeps them when the upload failed. */
    @SuppressWarnings("unchecked")
    public void sendStored(String action) {
        BaseTask query = bind(new QueryTask(action));
        BaseTask upload = bind(new DelayUploadTask(action));
        query.setNextTask(upload);
        upload.setNextTask(bind(new UpdateStorageTask(action)));
        // The query task receives 50 as its input, and one call runs one pass of query, upload and
        // update.
        query.submit(50);
    }

    private BaseTask bind(BaseTask task) {
        // Every task gets this context and the queue before it is linked or submitted.
        return task.bindContext(this).setTaskQueue(queue);
    }
}
