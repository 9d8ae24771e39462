/*
 * An immutable per-event-id settings record, made only through the nested Builder. The Builder's
 * chained setters collect the values, and build copies them into the final fields. Any Builder
 * field left unset keeps its Java default: id null, net and up 0, and both flags false.
 */
package com.vivo.analytics.core.common;

import com.vivo.analytics.core.event.Event;

/** The data server's settings for one event id: "net", "up" (-1 as sent, 0 delayed, 1 at once), "forbid" and "fl". */
public class EventConfig {
    private final String id;
    /**
     * net is stored and printed by toString, but no getter in this class exposes it.
     */
    private final int net;
    private final int up;
    private final boolean forbid;
    private final boolean fl;

    private EventConfig(Builder builder) {
        id = builder.id;
        net = builder.net;
        up = builder.up;
        forbid = builder.forbid;
        fl = builder.fl;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return !forbid;
    }

    /**
     * An explicit up value of delay or immediate decides the answer. Any other value, such as -1,
     * defers to the event's own origin type. For example, up -1 with an event whose origin is
     * ORIGIN_TYPE_DELAY returns true.
     */
    public boolean isDelay(Event event) {
        if (up == Event.UPLOAD_TYPE_DELAY || up == Event.UPLOAD_TYPE_IMMEDIATE) {
            return up == Event.UPLOAD_TYPE_DELAY;
        }
        return event.getOriginType() == Event.ORIGIN_TYPE_DELAY;
    }

    public boolean isFlagged() {
        return fl;
    }

    /**
     * Reads the same fl flag as isFlagged, so the two always agree.
     */
    public boolean shouldIntercept() {
        return fl;
    }

    @Override
    public String toString() {
        return "[id:" + id + "][net:" + net + "][up:" + up + "][forbid:" + forbid + "][fl:" + fl + "]";
    }

    public static class Builder {
        private String id;
        private int net;
        private int up;
        private boolean forbid;
        private boolean fl;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setNet(int net) {
            this.net = net;
            return this;
        }

        public Builder setUp(int up) {
            this.up = up;
            return this;
        }

        public Builder setForbid(boolean forbid) {
            this.forbid = forbid;
            return this;
        }

        public Builder setFl(boolean fl) {
            this.fl = fl;
            return this;
        }

        public EventConfig build() {
            return new EventConfig(this);
        }
    }
}
