/*
 * Abstracts the database file so that calls can get a writable database, create tables and close
 * it.
 */
package com.vivo.analytics.database;

import android.database.sqlite.SQLiteDatabase;

/** A database file the calls open, and close after each call. */
public interface DbHelper {

    SQLiteDatabase getWritableDatabase();

    String getDatabaseName();

    void createTable(SQLiteDatabase db, String sql);

    void close();
}
