package com.vivo.analytics.listener;

/** A host's listener for trace ids; the dispatcher only passes it on. */
public interface TraceIdCallback {
}
