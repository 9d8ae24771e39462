package com.vivo.analytics.core.traffic;

import java.util.HashMap;
import java.util.Map;

/** Bytes sent off Wi-Fi, per key and type. */
public class TrafficStats {
    private final Map<String, Long> bytes = new HashMap<>();

    public synchronized boolean count(String key, int type, int length, long usage) {
        String name = key + "#" + type;
        Long sent = bytes.get(name);
        bytes.put(name, (sent != null ? sent : 0L) + length);
        return true;
    }
}
