package com.vivo.analytics.listener;

/** A host's source of the parameters carried along a trace; the dispatcher only passes it on. */
public interface PierceParamsCallback {
}
