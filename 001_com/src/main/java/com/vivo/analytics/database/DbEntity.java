/*
 * Implemented by row objects that get written, each filling in its own columns.
 */
package com.vivo.analytics.database;

import android.content.ContentValues;

/** A row that can be written: it puts its columns into the given values and returns them. */
public interface DbEntity {

    ContentValues fillContentValues(ContentValues values);
}
