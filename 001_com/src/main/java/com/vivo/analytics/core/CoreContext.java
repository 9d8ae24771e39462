/*
 * Gives access to the shared parts of the analytics runtime: the app id and Android Context, named
 * sessions with a timeout, the request sender, task executor and request manager, the common
 * parameter store, and the main and worker loopers.
 */
package com.vivo.analytics.core;

import android.content.Context;
import android.os.Looper;

import com.vivo.analytics.core.common.CommonParams;
import com.vivo.analytics.core.http.RequestManager;
import com.vivo.analytics.core.work.TaskExecutor;
import com.vivo.analytics.core.store.session.SessionStore;
import com.vivo.analytics.database.RequestSender;

public interface CoreContext {
    String getAppId();

    Context getContext();

    SessionStore.Session getSession(final String name, final int sessionTimeout);

    RequestSender getRequestSender();

    TaskExecutor getTaskExecutor();

    RequestManager getRequestManager();

    CommonParams getEventQueue();

    Looper getMainLooper();

    Looper getWorkLooper();
}
