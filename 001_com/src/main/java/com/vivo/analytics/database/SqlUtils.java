/*
 * Generates parameterized INSERT text and its argument array from the same ContentValues, then
 * binds those arguments to a compiled statement by type.
 */
package com.vivo.analytics.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

/** An INSERT statement made from one row's values, and the values bound to it in the same column order. */
final class SqlUtils {

    static String buildInsertSql(String table, ContentValues values) {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        // Both this loop and valuesToArgs walk the same keySet, so the nth ? matches the nth
        // argument as long as the values are unchanged in between; if the keys come out as a then
        // b, {a=1, b=x} into table t gives INSERT INTO t (a,b) VALUES (?,?) and [1, x].
        for (String column : values.keySet()) {
            columns.append(columns.length() > 0 ? "," : "").append(column);
            marks.append(marks.length() > 0 ? ",?" : "?");
        }
        return "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")";
    }

    static Object[] valuesToArgs(ContentValues values) {
        Object[] args = new Object[values.size()];
        int i = 0;
        for (String column : values.keySet()) {
            args[i++] = values.get(column);
        }
        return args;
    }

    static boolean bindStatementArgs(SQLiteStatement statement, Object[] args) {
        // Returns false without binding anything when either input is null.
        if (statement == null || args == null) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof Number) {
                // Indexes are 1-based, hence i + 1; every Number binds as a long, so 2.7 binds as
                // 2, and a Boolean is not a Number and binds as the text true or false.
                statement.bindLong(i + 1, ((Number) arg).longValue());
            } else if (arg instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) arg);
            } else {
                statement.bindString(i + 1, arg.toString());
            }
        }
        return true;
    }
}
