/*
 * Null-tolerant close helpers for cursors, statements, helpers and databases; each closeQuietly
 * variant swallows any Throwable, so one failed close cannot stop the steps after it.
 */
package com.vivo.analytics.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Ends what a database call opened, without throwing. For a database that is the transaction: it
 * commits when marked successful and rolls back otherwise. The database itself closes with its helper.
 */
public class CloseUtils {

    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignore) {
        }
    }

    public static void closeQuietly(DbHelper helper) {
        try {
            if (helper != null) {
                helper.close();
            }
        } catch (Throwable ignore) {
        }
    }

    public static void closeQuietly(SQLiteStatement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (Throwable ignore) {
        }
    }

    public static void closeQuietly(SQLiteDatabase db) {
        try {
            close(db);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Unlike closeQuietly, this lets an exception from endTransaction reach the caller.
     */
    public static void close(SQLiteDatabase db) {
        // A null or closed database, or one with no open transaction, is left as it is; each call
        // ends only one level, because endTransaction closes just the innermost transaction.
        if (db != null && db.isOpen() && db.inTransaction()) {
            db.endTransaction();
        }
    }
}
