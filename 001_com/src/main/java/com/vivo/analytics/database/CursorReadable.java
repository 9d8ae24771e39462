/*
 * Implemented by the row types that query results are mapped into, one object per cursor row.
 */
package com.vivo.analytics.database;

import android.database.Cursor;

/** A row that can be read from the cursor's current position. */
public interface CursorReadable {

    boolean readFromCursor(Cursor cursor);
}
