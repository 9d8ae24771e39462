/*
 * Wraps, for one app and one event type, a DAO that DbProxy generates from the annotated EventDao
 * interface, using the appId as the table suffix. Upload runs as a cycle. getEventSegment takes
 * the oldest rows and records them in the sending queue. The caller then either deletes the
 * segment after a success or updates it after a failure, and both release it from the queue. The
 * three segment methods are synchronized so that checking, adding and removing queue entries
 * cannot interleave across threads, while counting, inserting and trimming are not synchronized.
 */
package com.vivo.analytics.core.event;

import android.content.Context;

import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.database.DbCall;
import com.vivo.analytics.database.DbLogger;
import com.vivo.analytics.database.DbProxy;
import com.vivo.analytics.database.ExecutorProvider;
import com.vivo.analytics.database.annotation.Arg;
import com.vivo.analytics.database.annotation.Limit;
import com.vivo.analytics.database.annotation.Operation;
import com.vivo.analytics.database.annotation.Suffix;

import java.util.List;

/**
 * An app's stored events of one type, oldest first. A segment handed out for upload stays marked
 * as sending until it is deleted or updated, and is not handed out again meanwhile. Calls run on
 * the caller's (worker) thread.
 */
public class EventDatabase {
    /**
     * One executor provider is shared by every EventDatabase in the process.
     */
    private static final ExecutorProvider EXECUTORS = new ExecutorProvider("v-db");

    interface EventDao {
        @Operation(type = 1, sql = "SELECT COUNT(*) FROM event")
        DbCall<Integer> count(@Suffix String appId);

        @Operation(type = 1, sql = "SELECT IFNULL(MAX(parent_id), 0) FROM event")
        DbCall<Integer> parentId(@Suffix String appId);

        /**
         * The AUTOINCREMENT ids only grow, so ordering by _id returns the events oldest first.
         */
        @Operation(type = 1, sql = "SELECT * FROM event ORDER BY _id")
        DbCall<List<EventEntity>> oldest(@Suffix String appId, @Limit int limit);

        @Operation(type = 2, table = "event")
        DbCall<Long> insert(@Suffix String appId, List<EventEntity> records);

        @Operation(type = 3, table = "event", where = "_id >= ? AND _id <= ?")
        DbCall<Integer> delete(@Suffix String appId, @Arg int firstId, @Arg int lastId);

        @Operation(type = 3, table = "event", where = "_id NOT IN (SELECT _id FROM event ORDER BY _id DESC LIMIT ?)")
        DbCall<Integer> keepNewest(@Suffix String appId, @Arg int count);

        @Operation(type = 5, table = "event", where = "_id = ?")
        DbCall<Integer> update(@Suffix String appId, EventEntity record, @Arg int id);
    }

    private final EventDao dao;
    private final EventSegmentQueue sending = new EventSegmentQueue();

    public EventDatabase(Context context, int eventType, String appId) {
        BaseDbHelper helper;
        // Trace, monitor and warn events each get their own helper; every other type, the single
        // type included, uses the single-event helper.
        if (eventType == Event.EVENT_TYPE_TRACE) {
            helper = new EventDbHelpers.DataReportDbHelper(context, appId);
        } else if (eventType == Event.EVENT_TYPE_MONITOR) {
            helper = new EventDbHelpers.MonitorEventDbHelper(context, appId);
        } else if (eventType == Event.EVENT_TYPE_WARN) {
            helper = new EventDbHelpers.SelfDataDbHelper(context, appId);
        } else {
            helper = new EventDbHelpers.SingleEventDbHelper(context, appId);
        }
        // A DbLogger is attached only while Logger.DEBUG is on.
        dao = DbProxy.create(EventDao.class, helper, EXECUTORS, false, Logger.DEBUG ? new DbLogger() : null);
    }

    public int getEventCount(String appId) {
        return orZero(dao.count(appId).execute());
    }

    public int getParentId(String appId) {
        // IFNULL in the query makes an empty table give 0 rather than null.
        return orZero(dao.parentId(appId).execute());
    }

    /** Stores the records; the number of stored events afterwards, or -1 when they could not be stored. */
    public int insertRecords(String appId, List<EventEntity> records) {
        Long rowId = dao.insert(appId, records).execute();
        // A null or negative row id means failure. Otherwise the table is counted again, so the
        // result is the total number stored, not the number inserted; for example, 3 records added
        // to 10 return 13.
        return rowId == null || rowId < 0 ? -1 : getEventCount(appId);
    }

    /** The oldest events, up to limit; null when there are none, or when they are being sent already. */
    public synchronized EventSegment getEventSegment(String appId, int limit) {
        List<EventEntity> entities = dao.oldest(appId, limit).execute();
        // Only the first row is checked against the queue. While a segment starting at the oldest
        // row is out, later calls return null rather than handing out the rows after it.
        if (entities == null || entities.isEmpty() || sending.containsEntity(entities.get(0))) {
            return null;
        }
        EventSegment segment = new EventSegment(entities.get(0), entities, false);
        sending.addDecreasing(segment);
        return segment;
    }

    /** Deletes a segment's events, once they are sent. */
    public synchronized int deleteSegment(String appId, EventSegment segment) {
        // The segment leaves the queue before the delete runs, so it is released even when the
        // delete removes nothing.
        sending.removeDecreasing(segment);
        // Rows are deleted by the inclusive id range from firstId to lastId, so every row whose id
        // falls in that range goes.
        return orZero(dao.delete(appId, segment.firstId, segment.lastId).execute());
    }

    /** Keeps a segment's events for a later upload, marked as tried once. */
    public synchronized int updateSegment(String appId, EventSegment segment) {
        sending.removeDecreasing(segment);
        int count = 0;
        for (EventEntity entity : segment.entities) {
            // Each row is marked TYPE_ALTERNATE and written back one at a time; the sum counts the
            // rows that were actually updated.
            entity.setDataType(EventEntity.TYPE_ALTERNATE);
            count += orZero(dao.update(appId, entity, entity.getId()).execute());
        }
        return count;
    }

    /** Drops the oldest events beyond the newest max; the number dropped. */
    public int trim(String appId, int max) {
        // For example, with 120 rows and max 100 the 20 lowest ids are deleted. With max 0 the
        // subquery is empty and every row goes, while a negative max keeps every row, because
        // SQLite treats a negative LIMIT as no limit.
        return orZero(dao.keepNewest(appId, max).execute());
    }

    private static int orZero(Integer value) {
        return value != null ? value : 0;
    }
}
