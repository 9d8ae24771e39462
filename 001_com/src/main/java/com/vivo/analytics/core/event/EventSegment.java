/*
 * Wraps a session entity and a list of event entities, and caches the list's first id, last id and
 * size when constructed. Those cached values, not the live list, drive ordering by last id,
 * equality and the range checks. Clearing the list later therefore leaves the segment's identity
 * and order unchanged but makes it unusable. A mutable deleted marker is kept separately from the
 * delete flag passed to the constructor.
 */
package com.vivo.analytics.core.event;

import java.util.List;

import com.vivo.analytics.core.log.Logger;

public final class EventSegment implements Comparable {
    public final EventEntity session;
    public final List<EventEntity> entities;
    final boolean deleteFlag;
    final int firstId; // entities中的第一个事件id
    final int lastId;// entities中的最后一个事件id
    public final int count;

    /**
     * Mutable marker changed only through setDeleted; like deleteFlag, it plays no part in equals.
     */
    private boolean deleted = false;
    @Override
    public int compareTo(Object another) {
        // The cast is unchecked, so comparing against a non-segment throws ClassCastException.
        EventSegment that = (EventSegment)another;
        return this.compareByLastId(that);
    }



    public EventSegment(EventEntity session, List<EventEntity> entities, boolean deleteFlag) {
        this.session = session;
        this.entities = entities;
        this.deleteFlag = deleteFlag;

        // The -1 defaults survive a null or empty list, which makes isValidRange false. Example:
        // entities with ids 4, 7 and 9 give firstId 4, lastId 9 and count 3, since count is the
        // list size, not the id span.
        int firstId = -1;
        int lastId = -1;
        int count = 0;
        if (this.entities != null) {
            count = this.entities.size();
            if (count > 0) {
                firstId = this.entities.get(0).getId();
                lastId = this.entities.get(count - 1).getId();
            }

        }
        this.firstId = firstId;
        this.lastId = lastId;
        this.count = count;
    }

    /**
     * Empties the list in place while firstId, lastId and count keep their constructed values, so
     * equality and ordering are unaffected but isUsable turns false.
     */
    public boolean clearEntities() {
        if (entities == null || entities.size() <= 0) {
            return false;
        }

        entities.clear();
        return true;
    }

    boolean isUsable() {
        return isValidRange() && entities != null && entities.size() > 0;
    }

    boolean isValidRange() {
        return session != null && firstId >= 0 && lastId >= 0 && firstId <= lastId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventSegment)) {
            return false;
        }

        EventSegment that = (EventSegment)obj;
        // List contents and both delete flags are ignored: segments match on session plus cached
        // count and id range, and a null session matches only another null session.
        if (this.session != null && that.session != null) {
            return that.session.equals(this.session) &&
                    that.count == this.count &&
                    that.firstId == this.firstId &&
                    that.lastId == this.lastId;
        } else {
            return this.session == null &&
                    that.session == null &&
                    that.count == this.count &&
                    that.firstId == this.firstId &&
                    that.lastId == this.lastId;
        }

    }

    public int compareByLastId(EventSegment that) {
        // Positive when this segment ends at a higher id; for example, last ids 9 and 4 give 5. A
        // null argument yields -1, so this segment sorts first.
        return that != null ? this.lastId - that.lastId : -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EventSegment:")
                .append("[")
                .append("session:").append(session)
                .append("]")
                .append("[")
                .append("delete:").append(deleteFlag)
                .append("]")
                .append("[")
                .append("firstId:").append(firstId)
                .append("]")
                .append("[")
                .append("lastId:").append(lastId)
                .append("]")
                .append("[")
                .append("count:").append(count)
                .append("]")
                .append("[")
                .append("entities").append((Logger.DEBUG?entities:"-"))
                .append("]");
        return sb.toString();
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
