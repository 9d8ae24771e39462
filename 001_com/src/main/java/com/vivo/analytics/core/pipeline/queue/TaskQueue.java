/*
 * Wraps the ExecutorProvider created with the given name. enqueue passes each task straight to its
 * executor, and the same object is handed out as both TaskExecutor and RequestSender.
 */
package com.vivo.analytics.core.pipeline.queue;

import com.vivo.analytics.core.task.BaseTask;
import com.vivo.analytics.core.work.TaskExecutor;
import com.vivo.analytics.database.RequestSender;
import com.vivo.analytics.database.ExecutorProvider;

/** An app's pipeline thread: its tasks run one after another, in the order they were enqueued. */
public class TaskQueue implements TaskExecutor, RequestSender {
    private final ExecutorProvider executor;

    public TaskQueue(String name) {
        executor = new ExecutorProvider(name);
    }

    public void enqueue(BaseTask task) {
        executor.getExecutor().execute(task);
    }
}
