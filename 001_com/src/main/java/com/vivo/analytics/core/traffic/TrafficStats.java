/*
 * Subclasses implement count, which takes a key, a type, a length and a usage.
 */
package com.vivo.analytics.core.traffic;

/** Counts an upload's bytes by key and type; no request carries one here (HttpRequest.getTrafficStats). */
public abstract class TrafficStats {

    public abstract boolean count(String key, int type, int length, long usage);
}
