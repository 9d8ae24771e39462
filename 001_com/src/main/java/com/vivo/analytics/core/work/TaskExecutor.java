package com.vivo.analytics.core.work;

/** Where an app's pipeline work runs: its task queue. */
public interface TaskExecutor {
}
