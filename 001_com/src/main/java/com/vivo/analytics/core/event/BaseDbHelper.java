/*
 * A SQLiteOpenHelper that makes sure the event table for its suffix exists both when the file is
 * created and each time it is opened, and that can add tables for more appIds in the same file.
 * Every table gets the same schema from createEventTable. A table is named event, followed by an
 * underscore and the suffix when the suffix is not empty.
 */
package com.vivo.analytics.core.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.vivo.analytics.database.AppIdDbHelper;
import com.vivo.analytics.database.CloseUtils;

import java.util.ArrayList;
import java.util.List;

/** One database of events of one type; an app's events live in the table "event_" plus its appId. */
public abstract class BaseDbHelper extends SQLiteOpenHelper implements AppIdDbHelper {
    protected final int eventType;
    protected final String tableSuffix;

    public interface EventColumns {
        String TABLE_NAME = "event";
    }

    protected BaseDbHelper(Context context, int eventType, String name, int version, String tableSuffix) {
        super(context, name, null, version);
        this.eventType = eventType;
        this.tableSuffix = tableSuffix;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createEventTable(db, tableSuffix);
    }

    /** The file may have been made for another appId first. */
    @Override
    public void onOpen(SQLiteDatabase db) {
        createEventTable(db, tableSuffix);
    }

    @Override
    public void createTable(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    @Override
    public void createForAppId(SQLiteDatabase db, String appId) {
        createEventTable(db, appId);
    }

    protected static String suffixOf(String suffix) {
        // For example, the suffix com_x gives _com_x, so the table is event_com_x, while an empty
        // or null suffix gives the bare table event.
        return TextUtils.isEmpty(suffix) ? "" : "_" + suffix;
    }

    protected void createEventTable(SQLiteDatabase db, String suffix) {
        // IF NOT EXISTS lets onCreate, onOpen and createForAppId all call this repeatedly without
        // error.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EventColumns.TABLE_NAME + suffixOf(suffix) + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, data TEXT, parent_id INTEGER, "
                + "data_type INTEGER, origin_type INTEGER, created_at INTEGER, data_size INTEGER)");
    }

    protected void dropTable(SQLiteDatabase db, String table, String suffix) {
        // IF EXISTS makes dropping a missing table a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + table + suffixOf(suffix));
    }

    /** The suffixes of the tables named table + "_" + suffix. */
    protected List<String> getTableSuffixes(SQLiteDatabase db, String table) {
        List<String> suffixes = new ArrayList<>();
        Cursor cursor = null;
        try {
            // In LIKE the underscore matches any single character, so names such as eventsA also
            // match; the startsWith check below keeps only names with a real underscore.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ?",
                    new String[]{table + "_%"});
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name.startsWith(table + "_")) {
                    // For example, event_com_x yields com_x.
                    suffixes.add(name.substring(table.length() + 1));
                }
            }
        } finally {
            // The cursor is closed even when the query or a read throws.
            CloseUtils.closeQuietly(cursor);
        }
        return suffixes;
    }
}
