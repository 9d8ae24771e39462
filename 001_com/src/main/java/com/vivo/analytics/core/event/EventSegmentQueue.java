/*
 * Holds event segments in two independent collections. The increasing collection is consumed from
 * the segment with the smallest last id. The decreasing collection is read from the largest last
 * id, and segments are taken out of it by explicit removal. Each collection keeps every element in
 * two heaps with opposite orders, so both ends are cheap to reach, and every add, poll and remove
 * must touch both heaps to keep them holding the same elements. Lookup by entity scans both
 * collections linearly.
 */
package com.vivo.analytics.core.event;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

@SuppressWarnings("unchecked")
final class EventSegmentQueue {

    private DualPriorityQueue<EventSegment> decreasingSegments = new DualPriorityQueue<>();
    private DualPriorityQueue<EventSegment> increasingSegments = new DualPriorityQueue<>();

    public EventSegmentQueue() {
    }

    public boolean addIncreasing(EventSegment segment) {
        return increasingSegments.add(segment);
    }

    public EventSegment pollIncreasing() {
        // Returns null instead of polling when empty; a poll also drops the same segment from the
        // descending heap.
        return increasingSegments.size() > 0?increasingSegments.pollAscending():null;
    }

    public boolean addDecreasing(EventSegment segment) {
        return decreasingSegments.add(segment);
    }

    public boolean removeDecreasing(EventSegment segment) {
        return segment != null ? decreasingSegments.remove(segment) : false;
    }

    public EventSegment peekDecreasing() {
        // Reads the segment with the largest last id without removing it; it stays queued until
        // removeDecreasing is called.
        return decreasingSegments != null && decreasingSegments.size() > 0 ? decreasingSegments.peekDescending() : null;
    }

    public boolean containsEntity(EventEntity entity) {
        // True when the entity is the session of some segment in either queue.
        return containsEntityIn(increasingSegments, entity) || containsEntityIn(decreasingSegments, entity);
    }

    private boolean containsEntityIn(DualPriorityQueue<EventSegment> segqueue, EventEntity entity) {

        if (entity == null || segqueue == null || segqueue.size() <= 0) {
            return false;
        }

        // The ascending heap's iteration order is not sorted, which is fine here because only
        // membership is checked.
        Iterator<EventSegment> it = segqueue.iterator();
        while (it.hasNext()) {
            if (entity.equals(it.next().session)) {
                return true;
            }
        }

        return false;
    }

    // 同一批元素分别按升序和降序保存在两个优先队列中
    private class DualPriorityQueue<T extends Comparable> {
        private PriorityQueue<T> ascending = new PriorityQueue<>();
        /**
         * rhs.compareTo(lhs) reverses the natural order, so the head is the largest element; 11
         * matches PriorityQueue's default initial capacity.
         */
        private PriorityQueue<T> descending = new PriorityQueue<T>
                (11, new Comparator<T>() {
                    public int compare(T lhs, T rhs) {
                        if (rhs != null) {
                            return rhs.compareTo(lhs);
                        } else {
                            return -1;
                        }
                    }
                });

        public boolean add(T entry) {
            // PriorityQueue.offer returns true for an unbounded heap, so both heaps receive the
            // entry.
            return ascending.offer(entry) && descending.offer(entry);
        }

        public T pollAscending() {
            T item = ascending.poll();
            if (null != item) {
                // PriorityQueue.remove matches by equals, so this removes an equal segment (same
                // session, count and id range), which may be a different instance.
                descending.remove(item);
            }
            return item;
        }

        public T pollDescending() {
            T item = descending.poll();
            if (null != item) {
                ascending.remove(item);
            }
            return item;
        }

        public T peekAscending() {
            return ascending.peek();
        }

        public T peekDescending() {
            return descending.peek();
        }

        public boolean remove(T entry) {
            // Short-circuits: if the entry is absent from ascending, descending is left untouched
            // and false is returned.
            return this.ascending.remove(entry) && this.descending.remove(entry);
        }

        public int size() {
            // Both heaps hold the same elements, so the ascending size is also the descending
            // size.
            return ascending.size();
        }

        public Iterator<T> iterator() {
            return ascending.iterator();
        }

    }
}
