/*
 * Carries the outcome of one database operation from RealDbCall to a result adapter. It holds a
 * type code, several strings, the bind arguments, an optional open cursor, a numeric value and any
 * error caught while the operation ran.
 */
package com.vivo.analytics.database;

import android.database.Cursor;

final class DbResult {
    private int type;
    private String table;
    private String[] args;
    private String sql;
    private String extra;
    /**
     * For queries the cursor is still open here. RealDbCall closes it only after the adapter has
     * read it.
     */
    private Cursor cursor;
    /**
     * Every constructor call overwrites this -1 default with the value the caller passes.
     */
    private long value = -1;
    private Throwable error;

    public DbResult(final int type, final String table, final String[] args, final String sql,
                    final String extra, final Cursor cursor, final long value,
                    final Throwable error) {
        this.type = type;
        this.table = table;
        this.args = args;
        this.sql = sql;
        this.extra = extra;
        this.cursor = cursor;
        this.value = value;
        this.error = error;
    }

    public int getType() {
        return type;
    }

    public String getTable() {
        return table;
    }

    public String[] getArgs() {
        return args;
    }

    public String getSql() {
        return sql;
    }

    public String getExtra() {
        return extra;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public long getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }
}
