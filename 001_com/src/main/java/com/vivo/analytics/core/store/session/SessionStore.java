/*
 * get creates a session the first time a name is asked for and returns the same one later, under
 * the store's lock. Each session keeps a failure tally and a concurrent map of entries by id.
 * findById creates an entry when none exists. An entry removes itself from its session's map on
 * release, so a later findById for that id starts a new entry.
 */
package com.vivo.analytics.core.store.session;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named sessions of an app's pipeline. A session counts the events it failed to store and holds
 * entries by id (a segment's first event) until they are released.
 */
public class SessionStore {
    private final Map<String, Session> sessions = new HashMap<>();

    public synchronized Session get(String name) {
        Session session = sessions.get(name);
        if (session == null) {
            session = new Session();
            sessions.put(name, session);
        }
        return session;
    }

    public static class Session {
        private final AtomicInteger failures = new AtomicInteger();
        private final Map<Integer, Entry> entries = new ConcurrentHashMap<>();

        public void recordFailure(int count) {
            // Counts add up across calls and are never reset here.
            failures.addAndGet(count);
        }

        public Entry findById(int id) {
            Entry entry = entries.get(id);
            if (entry == null) {
                entry = new Entry(id);
                entries.put(id, entry);
            }
            return entry;
        }

        /**
         * A non-static inner class, so release can reach the owning session's map.
         */
        public class Entry {
            private final int id;

            Entry(int id) {
                this.id = id;
            }

            public void release() {
                entries.remove(id);
            }
        }
    }
}
