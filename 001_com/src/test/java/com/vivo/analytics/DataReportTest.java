/*
 * Tests that page and click events reported through StatisticsReporter are stored in the event
 * table of SingleEventDB.db, then uploaded to a DataServer and deleted once VivoDataReport is
 * initialised. Before each test the analytics server URL preference points at a new DataServer,
 * which is stopped afterwards. Storage and upload run off the test thread, so every check polls:
 * count reads the table directly and await retries a condition for about ten seconds.
 */
package com.vivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.stubs.DataServer;
import com.vivo.analytics.core.common.ConfigUrlProvider;
import com.vivo.unionpay.core.StatisticsReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The app's statistics events through the analytics SDK, to the data server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    /**
     * Event table the SDK keeps for this app's package, read directly by count.
     */
    private static final String TABLE = "event_com_vivo_unionpay";
    private static final String GAME = "com.example.game";
    private Context app;
    private DataServer server;

    @Before
    public void pointAtDataServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new DataServer(app);
        app.getSharedPreferences(ConfigUrlProvider.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ConfigUrlProvider.KEY_SERVER_URL, server.url()).commit();
    }

    @After
    public void stopDataServer() {
        server.stop();
    }

    @Test
    public void eventIsStoredThenUploadedAndDeleted() throws Exception {
        StatisticsReporter.reportPageEvent(app, page("checkout"), GAME, "011|001|02|036");
        // Before init the event is only stored: nothing reaches the delayed upload path.
        await(() -> count("") == 1);
        assertTrue(server.eventIds("/single/delay").isEmpty());

        VivoDataReport.getInstance().init(app);
        await(() -> server.eventIds("/single/delay").contains("011|001|02|036"));
        await(() -> count("") == 0);
    }

    @Test
    public void refusedUploadKeepsTheEvents() throws Exception {
        server.setRefusing(true);
        StatisticsReporter.reportPageEvent(app, page("checkout"), GAME, "011|001|02|036");
        await(() -> count("") == 1);

        VivoDataReport.getInstance().init(app);
        // After a refused upload the single row must remain and carry data_type 2.
        await(() -> server.refusedCount() == 1 && count(" WHERE data_type = 2") == 1);
        assertEquals(1, count(""));
    }

    @Test
    public void immediateEventIsSentAtOnceAndDelayedOneAfterTheDelay() throws Exception {
        // With the immediate flag the click goes to /single/immediate at once and is not stored,
        // so only the page event makes the row count 1.
        StatisticsReporter.reportClickEvent(app, "2.0", true, GAME, "010|click|036");
        StatisticsReporter.reportPageEvent(app, "2.0", GAME, "010|page|036");
        await(() -> server.eventIds("/single/immediate").contains("010|click|036") && count("") == 1);
        assertTrue(server.eventIds("/single/delay").isEmpty());

        // Moving the shadow clock three minutes ahead sets off the delayed upload without any init
        // call in this test.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        await(() -> server.eventIds("/single/delay").contains("010|page|036"));
        await(() -> count("") == 0);
    }

    @Test
    public void morePagesThanOneAreSentInTurn() throws Exception {
        for (int i = 0; i < 60; i++) {
            StatisticsReporter.reportPageEvent(app, page("p" + i), GAME, "011|page|" + i);
        }
        await(() -> count("") == 60);

        VivoDataReport.getInstance().init(app);
        // All 60 must arrive and the table must end empty; index 59 holding the last id shows
        // insertion order was kept.
        await(() -> server.eventIds("/single/delay").size() == 60 && count("") == 0);
        assertEquals("011|page|59", server.eventIds("/single/delay").get(59));
    }

    private static HashMap<String, String> page(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", name);
        return params;
    }

    /** Rows of the app's event table (with the given where clause); -1 while there is no table. */
    private int count(String where) {
        File file = app.getDatabasePath("SingleEventDB.db");
        if (!file.exists()) {
            return -1;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + where, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } catch (RuntimeException noTableYet) {
            return -1;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 tries of 10 ms, about ten seconds, before "timed out".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
