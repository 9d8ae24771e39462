/*
 * Extends DbHelper with a hook that creates the tables of a single appId inside a given database.
 */
package com.vivo.analytics.database;

import android.database.sqlite.SQLiteDatabase;

/** A database that holds one set of tables per appId. */
public interface AppIdDbHelper extends DbHelper {

    void createForAppId(SQLiteDatabase db, String appId);
}
