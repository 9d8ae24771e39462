/*
 * Runs one database operation, chosen by the result adapter's type code, and passes the resulting
 * DbResult to the adapter for conversion. execute runs on the calling thread and rejects the main
 * thread unless skipMainCheck is set. enqueue runs on the provided executor and reports through a
 * callback. Both share the executed flag, so an instance can run only once. Each perform method
 * reads the SQL, table name and parameter annotations from the adapter. It adds a @Suffix argument
 * to table names, collects @Arg values as bind arguments and @Limit as a row limit, and catches
 * any Throwable into the result. After conversion the cursor and the helper are closed.
 */
package com.vivo.analytics.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.database.annotation.Arg;
import com.vivo.analytics.database.annotation.Limit;
import com.vivo.analytics.database.annotation.Suffix;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RealDbCall<T> implements DbCall<T> {
    private static final String TAG = "RealCall";
    /**
     * Matches a case-insensitive FROM, whitespace, a word-character name and any trailing
     * whitespace. For example, in "SELECT * FROM events WHERE x=?" it matches "FROM events ".
     */
    static final String fromPattern = "(?i)FROM\\s+(\\w)+(\\s)*";

    private final ExecutorProvider executorProvider;
    /**
     * Set by the first execute or enqueue. getAndSet makes any later call to either method throw,
     * even from another thread.
     */
    private volatile AtomicBoolean executed = new AtomicBoolean(false);
    private final Object[] args;
    private final DbLogger logger;
    private final boolean skipMainCheck;
    private final ResultAdapter<T, ?> resultAdapter;
    private final DbHelper dbHelper;

    /**
     * Filled by fillRequest. For SQL-based operations the whole statement sits in where; for
     * table-based ones where is only the WHERE clause. A limit of 0 or below means no LIMIT is
     * appended.
     */
    private static class SqlRequest {
        public String table;
        public String where = "";
        public String[] whereArgs = null;
        public int limit = -1;
        public String extra = "";
    }

    public RealDbCall(final DbHelper dbHelper,
                      final ExecutorProvider executorProvider,
                      final boolean skipMainCheck,
                      final DbLogger logger,
                      final ResultAdapter<T, ?> resultAdapter,
                      final Object[] args) {
        this.executorProvider = executorProvider;
        this.skipMainCheck = skipMainCheck;
        this.logger = logger;
        this.dbHelper = dbHelper;
        this.resultAdapter = resultAdapter;
        this.args = args;
    }

    @Override
    public T execute() {
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        // Only execute checks the thread. enqueue runs on the executor's thread and skips this
        // check.
        checkThread();
        T ret = null;
        // performOperation returns null for an unknown type code, and the adapter then receives
        // null.
        DbResult result = performOperation();
        if (logger != null && result != null && result.getError() != null) {
            logger.error(TAG, "RealCall execute() Failed!!!",
                    result.getError());
        }
        try {
            // If the adapter throws, the error is only logged and execute returns null.
            ret = resultAdapter.toResponse(result, logger);
        } catch (Throwable e) {
            if (logger != null) {
                logger.error(TAG, "toResponse()", e);
            }
        } finally {
            // Closing waits until after toResponse because the adapter reads the cursor. The
            // helper is closed on every path, including when the adapter throws.
            if (result != null) {
                CloseUtils.closeQuietly(result.getCursor());
            }
            CloseUtils.closeQuietly(dbHelper);
        }
        return ret;
    }

    @Override
    public void enqueue(final DbCallback<T> callback) {
        // The null check comes before getAndSet, so a null callback throws without marking the
        // call as executed.
        Utils.checkNotNull(callback, "callback == null");

        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        executorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DbResult rawResult = performOperation();
                Throwable error = null;
                if (rawResult != null) {
                    error = rawResult.getError();
                }
                // An operation error goes straight to onFailure and the adapter is not called.
                if (error != null) {
                    if (logger != null) {
                        logger.error(TAG, "RealCall enqueue() Failed!!!", error);
                    }
                    callback.onFailure(RealDbCall.this, error);
                } else {
                    T ret = null;
                    try {
                        ret = resultAdapter.toResponse(rawResult, logger);
                    } catch (Throwable e) {
                        error = e;
                        if (logger != null) {
                            logger.error(TAG, "toResponse()", e);
                        }
                    } finally {
                        if (rawResult != null) {
                            CloseUtils.closeQuietly(rawResult.getCursor());
                        }
                        CloseUtils.closeQuietly(dbHelper);
                    }

                    // Adapter errors also end in onFailure, so each run calls exactly one of
                    // onFailure or onResponse.
                    if (error != null) {
                        if (logger != null) {
                            logger.error(TAG, "RealCall toResponse() Failed!!!", error);
                        }
                        callback.onFailure(RealDbCall.this, error);
                    } else {
                        callback.onResponse(RealDbCall.this, ret);
                    }
                }
            }
        });
    }


    @Override
    public void cancel() {
    }

    @Override
    public boolean isExecuted() {
        return executed.get();
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    private DbResult performOperation() {
        // The type codes are 1 query, 2 insert, 3 delete, 5 update and 6 create. Any other code,
        // including 4, yields a null result.
        int type = resultAdapter.getType();

        switch (type) {
            case 1: {
                return performQuery(type);
            }
            case 2: {
                return performInsert(type);
            }
            case 3: {
                return performDelete(type);
            }

            case 5: {
                return performUpdate(type);
            }

            case 6: {
                return performCreate(type);
            }

            default:
                return null;
        }
    }


    private DbResult performCreate(int type) {
        // The adapter's SQL goes to createTable as the table definition, and the @Suffix argument
        // is used when the helper is an AppIdDbHelper. The value is 0 on success and -1 on
        // failure.
        final String sql = resultAdapter.getSql();
        String suffix = findSuffixArg(resultAdapter.getParameterAnnotations(), args);
        Throwable throwable = null;
        long timestamp = -1L;
        try {
            timestamp = createTable(sql, suffix);
        } catch (Throwable t) {
            throwable = t;
        }
        return new DbResult(type, "", null, "", "", null, timestamp, throwable);
    }

    private DbResult performInsert(int type) {
        // The table name gains "_suffix" when a @Suffix argument exists. The row id of the last
        // inserted entity, or -1, becomes the value, and the suffixed name travels in the sql
        // slot.
        final String appendTable = appendSuffix(resultAdapter.getTableName(),
                resultAdapter.getParameterAnnotations(), args);
        final List<DbEntity> list = resolveEntities(resultAdapter.getGenericParameterTypes(),
                resultAdapter.getParameterTypes(), args);
        long rowId = -1L;
        Throwable throwable = null;
        try {
            rowId = insert(appendTable, list);
        } catch (Throwable t) {
            throwable = t;
        }

        return new DbResult(type, "", null, appendTable, "", null, rowId, throwable);
    }

    private DbResult performDelete(int type) {
        // With neither a table name nor a where clause, the adapter's raw SQL is executed instead,
        // after its FROM tables get the suffix.
        boolean useSql = bothEmpty(resultAdapter.getTableName(), resultAdapter.getWhereClause());
        SqlRequest sqlRequest = null;
        if (useSql) {
            sqlRequest = buildRequest("", resultAdapter.getSql(),
                    resultAdapter.getParameterAnnotations(), args);
        } else {
            sqlRequest = buildRequest(resultAdapter.getTableName(), resultAdapter.getWhereClause(),
                    resultAdapter.getParameterAnnotations(), args);
        }
        int delete = -1;
        Throwable throwable = null;
        try {
            delete = delete(useSql, sqlRequest);
        } catch (Throwable t) {
            throwable = t;
        }

        // The request's where text fills both the table and extra slots, and its table fills the
        // sql slot.
        return new DbResult(type, sqlRequest.where, sqlRequest.whereArgs,
                sqlRequest.table, sqlRequest.where, null, delete, throwable);
    }

    private DbResult performUpdate(int type) {
        final SqlRequest sqlRequest = buildRequest(resultAdapter.getTableName(), resultAdapter.getWhereClause(),
                resultAdapter.getParameterAnnotations(), args);
        final List<DbEntity> list = resolveEntities(resultAdapter.getGenericParameterTypes(),
                resultAdapter.getParameterTypes(), args);
        long updateCount = -1;
        Throwable throwable = null;
        try {
            // Only the first entity is written. With none, no update runs and the value stays -1.
            DbEntity entity = list != null && list.size() > 0 ? list.get(0) : null;
            if (entity != null) {
                updateCount = update(sqlRequest, entity);
            }
        } catch (Throwable t) {
            throwable = t;
        }
        return new DbResult(type, sqlRequest.where, sqlRequest.whereArgs,
                sqlRequest.table, sqlRequest.where, null, updateCount, throwable);
    }

    private DbResult performQuery(int type) {
        // Queries always use the adapter's SQL with an empty table, so only FROM rewriting applies
        // the suffix. The value is the cursor's row count, or 0 on failure.
        SqlRequest sqlRequest = buildRequest("", resultAdapter.getSql(),
                resultAdapter.getParameterAnnotations(), args);
        Cursor cursor = null;
        Throwable throwable = null;
        int count = 0;
        try {
            cursor = query(sqlRequest);
            count = cursor != null ? cursor.getCount() : 0;
        } catch (Throwable t) {
            throwable = t;
        }

        return new DbResult(type, sqlRequest.where, sqlRequest.whereArgs,
                "", "", cursor, count, throwable);
    }

    private long createTable(String table, String suffix) {
        // Timing is only measured when a logger exists. Otherwise t stays 0 and is never read.
        long t = 0;
        if (logger != null) {
            t = SystemClock.elapsedRealtime();
        }

        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        // AppIdDbHelper builds its tables from the suffix alone. Any other helper needs a
        // non-empty SQL definition or this throws.
        if (dbHelper instanceof AppIdDbHelper) {
            ((AppIdDbHelper)dbHelper).createForAppId(database, suffix);
        } else {
            if (TextUtils.isEmpty(table)) {
                throw new IllegalArgumentException("create(" + suffix + ") Failed!!! mDatabaseHelper is not AppIdDBHelper.");
            }
            dbHelper.createTable(database, table);
        }
        if (logger != null) {
            logger.info(TAG,
                    "CREATE appId: " + suffix + ", database: " + dbHelper.getDatabaseName()
                            + ", useTime: " +
                            (SystemClock.elapsedRealtime() - t) + " ms");
        }
        // Always returns 0, so failure is signalled only by exceptions.
        return 0;
    }

    private Cursor query(final SqlRequest request) {
        long t = 0;
        if (logger != null) {
            t = SystemClock.elapsedRealtime();
        }

        Cursor cursor = null;
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        // performQuery builds the request with the SQL in its where field, suffix applied.
        String sql = request.where;
        // For example, limit 20 turns "SELECT * FROM e" into "SELECT * FROM e LIMIT 20".
        if (request.limit > 0) {
            sql += (" LIMIT " + request.limit);
        }
        // whereArgs is null when there are no @Arg parameters.
        cursor = database.rawQuery(sql, request.whereArgs);
        if (logger != null) {
            logger.info(TAG,
                    "QUERY() -- SQL: " + sql +
                            ", args: " + formatArgs(request.whereArgs) +
                            ", count: " + (cursor != null ? cursor.getCount() : 0) +
                            ", database: " + dbHelper.getDatabaseName() +
                            ", useTime: " + (SystemClock.elapsedRealtime() - t) + " ms");
        }
        return cursor;
    }

    private boolean bothEmpty(String str1, String str2) {
        return TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2);
    }

    private int delete(boolean isExecSql, final SqlRequest request) {
        int count = 0;
        long t = 0;
        if (logger != null) {
            t = SystemClock.elapsedRealtime();
        }
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            // execSQL returns no affected-row count, so this path reports 0.
            if (isExecSql) {
                database.execSQL(request.where);
                if (logger != null) {
                    logger.info(TAG,
                            "DELETE: " + request.where + ", useTime: " +
                                    (SystemClock.elapsedRealtime() - t) + " ms");
                }
            } else {
                count = database.delete(request.table, request.where, request.whereArgs);
                if (logger != null) {
                    logger.info(TAG,
                            "DELETE() -- tableName: " + request.table +
                                    ", whereClause: " + request.where +
                                    ", args: " + formatArgs(request.whereArgs) +
                                    ", count: " + count +
                                    ", database: " + dbHelper.getDatabaseName() +
                                    ", useTime: " + (SystemClock.elapsedRealtime() - t) + " ms");
                }
            }
            database.setTransactionSuccessful();
        } finally {
            CloseUtils.closeQuietly(database);
        }
        return count;
    }

    private long insert(final String tableName, final List<DbEntity> list) {
        long t = 0;
        if (logger != null) {
            t = SystemClock.elapsedRealtime();
        }
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        SQLiteStatement statement = null;
        ContentValues values;
        String sql = "";
        long rowId = -1;
        try {
            database.beginTransaction();
            values = new ContentValues();
            // An empty list runs no statement and returns -1.
            for (DbEntity entity : list) {
                // One ContentValues object is reused across entities, so it is cleared before each
                // fill.
                values.clear();
                values = entity.fillContentValues(values);
                // The insert statement is compiled once from the first entity's columns
                if (TextUtils.isEmpty(sql)) {
                    sql = SqlUtils.buildInsertSql(tableName, values);
                    if (logger != null) {
                        logger.debug(TAG, "insert sql: " + sql);
                    }
                    statement = database.compileStatement(sql);
                }
                // Every later entity is bound to the statement compiled from the first entity's
                // columns, so each is expected to produce those same columns.
                statement.clearBindings();
                boolean result = SqlUtils.bindStatementArgs(statement, SqlUtils.valuesToArgs(values));
                // A failed bind is only logged, and the insert still executes.
                if (!result) {
                    if (logger != null) {
                        logger.debug(TAG, "bindStatementArgs failed!!!");
                    }
                }
                if (statement != null) {
                    // rowId is overwritten on each pass, so it ends as the id of the last row
                    // inserted.
                    rowId = statement.executeInsert();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            CloseUtils.closeQuietly(statement);
            CloseUtils.closeQuietly(database);
        }


        if (logger != null) {
            logger.info(TAG,
                    "INSERT() -- tableName: " + tableName +
                            ", value count: " + list.size() +
                            ", id: " + rowId +
                            ", database: " + dbHelper.getDatabaseName() +
                            ", useTime: " + (SystemClock.elapsedRealtime() - t) + " ms");
        }

        return rowId;
    }

    private long update(final SqlRequest params, final DbEntity entity) {
        long t = 0;
        if (logger != null) {
            t = SystemClock.elapsedRealtime();
        }
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = null;
        long count = -1;
        try {
            database.beginTransaction();
            values = new ContentValues();
            values = entity.fillContentValues(values);

            // database.update returns the number of rows changed, which is widened to long.
            int res = database.update(params.table, values, params.where, params.whereArgs);
            count = (long)res;
            database.setTransactionSuccessful();
        } finally {
            CloseUtils.closeQuietly(database);
        }

        if (logger != null) {
            logger.info(TAG,
                    "UPDATE() -- tableName: " + params.table +
                            ", whereClause: " + params.where +
                            ", args: " + formatArgs(params.whereArgs) +
                            ", count: " + count +
                            ", database: " + dbHelper.getDatabaseName() +
                            ", useTime: " + (SystemClock.elapsedRealtime() - t) + " ms");
        }

        return count;
    }

    /**
     * Returns the first parameter that is a DbEntity, or a List whose element type is a DbEntity
     * subtype, as a list. For example, parameters (String, List<Event>) with a non-null list
     * return that list itself. A null List argument is skipped and the search goes on, while a
     * null single entity stops it. With nothing found, the immutable Collections.EMPTY_LIST is
     * returned.
     */
    private List<DbEntity> resolveEntities(final Type[] types, final Class<?>[] clazzs,
                                          final Object[] args) {
        List<DbEntity> list = null;
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (DbEntity.class.isAssignableFrom(clazzs[i])) {
                // The first entity parameter ends the search, even when it is null
                if (args[i] != null) {
                    list = new ArrayList<>(1);
                    list.add((DbEntity)args[i]);
                }
                break;
            } else if (clazzs[i] == List.class && DbEntity.class.isAssignableFrom(
                    (Utils.getRawType((((ParameterizedType) (types[i])).getActualTypeArguments())[0])))) {
                if (args[i] != null) {
                    //noinspection unchecked
                    list = (List<DbEntity>)args[i];
                    break;
                }
            }
        }

        return list == null ? Collections.EMPTY_LIST : list;
    }

    private String findSuffixArg(final Annotation[][] annotations, final Object[] args) {
        int len = annotations.length;
        for (int i = 0; i < len; i++) {
            if (annotations[i].length > 0 && annotations[i][0] instanceof Suffix) {
                if (args[i] instanceof String) {
                    return (String)args[i];
                }
            }
        }
        return "";
    }

    /**
     * The suffix is applied both to FROM tables inside the SQL text and to the explicit table
     * name. Bind arguments and the limit are collected after that.
     */
    private SqlRequest buildRequest(final String table, String where,
                                    final Annotation[][] annotations, final Object[] args) {
        where = applySuffixToFrom(where, annotations, args);
        final String appendTable = appendSuffix(table, annotations, args);
        return fillRequest(appendTable, where, annotations, args);
    }

    private String appendSuffix(String table, final Annotation[][] annotations,
                                final Object[] args) {
        // For example, table "events" with suffix "abc" becomes "events_abc". An empty table or an
        // empty suffix leaves the name unchanged.
        if (!TextUtils.isEmpty(table)) {
            String suffix = findSuffixArg(annotations, args);
            if (!TextUtils.isEmpty(suffix)) {
                table += ("_" + suffix);
            }
        }
        return table;
    }

    private String applySuffixToFrom(String where, final Annotation[][] annotations,
                                final Object[] args) {
        if (!TextUtils.isEmpty(where)) {
            String suffix = findSuffixArg(annotations, args);
            if (!TextUtils.isEmpty(suffix)) {

                // For example, with suffix "abc", "SELECT * FROM  events WHERE a=?" has "FROM
                // events " rewritten to "FROM events_abc ". Whitespace inside the match is
                // collapsed and one space is kept after the name.
                Pattern pattern = Pattern.compile(fromPattern);
                Matcher matcher = pattern.matcher(where);
                String from = "";
                String to = "";
                String str = where;
                while (matcher.find()) {
                    // Match positions come from the unchanged where text, while replacements build
                    // up in str, one occurrence per match in order.
                    from = where.substring(matcher.start(), matcher.end());
                    to = from.trim().replaceAll("\\s+", " ") + "_" + suffix + " ";
                    str = str.replaceFirst(from, to);
                }
                where = str;
            }
        }
        return where;
    }


    private SqlRequest fillRequest(String table, String where,
                                    final Annotation[][] annotations, final Object[] args) {
        final SqlRequest request = new SqlRequest();
        List<String> params = null;
        if (args != null && args.length > 0) {
            int len = annotations.length;
            params = new ArrayList<>(args.length);
            boolean isLimitArgExist = false;
            for (int i = 0; i < len; i++) {
                if (annotations[i].length > 0) {
                    Annotation annotation = annotations[i][0];
                    if (annotation instanceof Arg) {
                        params.add(String.valueOf(args[i]));
                    } else if (annotation instanceof Limit) {
                        if (!isLimitArgExist) {
                            Integer limit = null;
                            if (args[i] instanceof Integer) {
                                limit = (Integer) args[i];
                            } else if (args[i] instanceof Long) {
                                limit = ((Long) args[i]).intValue();
                            }
                            if (limit != null) {
                                request.limit = limit.intValue();
                                isLimitArgExist = true;
                            }
                        }
                    }
                }
            }
        }
        request.table = table;
        request.where = where;
        if (params != null && params.size() > 0) {
            request.whereArgs = new String[params.size()];
            params.toArray(request.whereArgs);
        }

        return request;

    }

    /**
     * Replaces every match of name, read as a regex, with the argument, and wraps String values in
     * single quotes. For example, "id = :id" with name ":id" and 7 gives "id = 7". A null argument
     * leaves where unchanged.
     */
    private String replaceArg(String where, String name, Object arg) {
        if (arg != null) {
            final String val = arg instanceof String ? ("'" + arg + "'") : arg.toString();
            where = where.replaceAll(name, val);
        }
        return where;
    }


    /**
     * skipMainCheck lets the owner allow main-thread access. Otherwise a call on the main looper's
     * thread throws before any database work starts.
     */
    private void checkThread() {
        if (skipMainCheck) {
            return;
        }
        if (isMainThread()) {
            throw new IllegalStateException(
                    "Cannot access database on the main thread since it may potentially" +
                            " lock the UI for a long period of time.");
        }
    }

    private static boolean isMainThread() {
        // Compares the current thread with the main looper's thread, so it works without a Looper
        // prepared on the calling thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Used only for log text. For example, {"a","b"} formats as "{a, b, }", and a null or empty
     * array gives an empty string.
     */
    private static String formatArgs(String[] args) {
        StringBuilder sb = new StringBuilder("");
        if (args != null && args.length > 0) {
            sb.append("{");
            for (String item : args) {
                sb.append(item).append(", ");
            }
            sb.append("}");
        }
        return sb.toString();
    }

}
