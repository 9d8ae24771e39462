/*
 * Tests EventDatabase and DataReportDbHelper directly. The first test inserts two records, fetches
 * them as a segment, checks that a second fetch gets nothing while that segment is out, and then
 * deletes it. The second builds a version 2 DataReportDB.db with a trace_app2 table by hand. It
 * then checks that opening the helper moves those rows into event_app2 with new data_type values.
 */
package com.vivo.analytics.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The analytics event store: segments handed out for upload, and old databases brought up to date. */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void segmentBeingSentIsNotHandedOutAgainUntilDeleted() throws Exception {
        EventDatabase database = new EventDatabase(app, Event.EVENT_TYPE_SINGLE, "app1");
        assertEquals(Integer.valueOf(2), onWorker(() -> database.insertRecords("app1", records(2))));

        EventSegment sending = onWorker(() -> database.getEventSegment("app1", 50));
        assertEquals(2, sending.count);
        // Null: both rows are still held by the segment fetched above.
        assertNull(onWorker(() -> database.getEventSegment("app1", 50)));

        // The segment is flagged deleted before deleteSegment, which must then report both rows
        // removed and leave the count at 0.
        sending.setDeleted(true);
        assertEquals(Integer.valueOf(2), onWorker(() -> database.deleteSegment("app1", sending)));
        assertEquals(Integer.valueOf(0), onWorker(() -> database.getEventCount("app1")));
    }

    @Test
    public void oldTraceTypesAreEachMappedOnceOnUpgrade() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("DataReportDB.db"), null);
        old.execSQL("CREATE TABLE trace_app2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, parent_id INTEGER,"
                + " type INTEGER, origin_type INTEGER, created_at INTEGER)");
        for (int type = 1; type <= 4; type++) {
            // Old types 1 to 4 in _id order; after upgrade 1 must become 3, 2 become 4, 3 become 2
            // and 4 become 1, each row mapped once.
            old.execSQL("INSERT INTO trace_app2 (data, type) VALUES ('{}', ?)", new Object[]{type});
        }
        // Version 2 makes the helper see an older database and run its upgrade on open.
        old.setVersion(2);
        old.close();

        EventDbHelpers.DataReportDbHelper helper = new EventDbHelpers.DataReportDbHelper(app, "app2");
        List<Integer> types = new ArrayList<>();
        try (Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT data_type FROM event_app2 ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                types.add(cursor.getInt(0));
            }
        }
        helper.close();
        assertEquals(List.of(3, 4, 2, 1), types);
    }

    private static List<EventEntity> records(int count) {
        List<EventEntity> records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            EventEntity record = new EventEntity();
            record.setEventId("e" + i);
            record.setData("{}");
            record.setDataType(EventEntity.TYPE_DEFAULT);
            records.add(record);
        }
        return records;
    }

    /** Database calls refuse the main thread. */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        // A new single-thread executor per call; get blocks and rethrows failures wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
