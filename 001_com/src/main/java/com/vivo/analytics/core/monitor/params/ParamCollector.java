/*
 * Implementers take one parameter at a time, grouped by an int type and a string key.
 */
package com.vivo.analytics.core.monitor.params;

/** Collects parameters of a kind for the SDK's own reports. */
public interface ParamCollector {

    void addParam(int type, String key, String value);
}
