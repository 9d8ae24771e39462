package com.vivo.analytics.database;

/** Where an app's uploads are sent from: its task queue. */
public interface RequestSender {
}
