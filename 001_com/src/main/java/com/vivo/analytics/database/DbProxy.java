/*
 * Turns annotated DAO interfaces into dynamic proxies that build a fresh RealDbCall for every
 * method invocation, pairing the shared helper, executor provider and logger with a MethodAdapter
 * for that method. The adapter supplies the method's Operation values and parameter metadata, and
 * afterwards converts the raw DbResult into the declared type argument: either a list of rows
 * built by reflection or a single number.
 */
package com.vivo.analytics.database;

import android.database.Cursor;

import com.vivo.analytics.database.annotation.Operation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a DAO from an interface whose methods carry {@link Operation} and return DbCall&lt;T&gt;:
 * each call of a method gives a new call on the helper's database. T is Integer or Long (a count,
 * a row id, or a query's first column), or a List of CursorReadable rows.
 */
public final class DbProxy {

    @SuppressWarnings("unchecked")
    public static <D> D create(Class<D> dao, final DbHelper helper, final ExecutorProvider executors,
                               final boolean skipMainCheck, final DbLogger logger) {
        // Proxy passes null args for a no-argument method, so an empty array is substituted to
        // give the call a non-null array.
        return (D) Proxy.newProxyInstance(dao.getClassLoader(), new Class<?>[]{dao}, (proxy, method, args) ->
                new RealDbCall<>(helper, executors, skipMainCheck, logger, new MethodAdapter<>(method),
                        args != null ? args : new Object[0]));
    }

    private static final class MethodAdapter<T> implements ResultAdapter<T, Object> {
        private final Method method;
        private final Operation operation;
        private final Type resultType;

        MethodAdapter(Method method) {
            this.method = method;
            this.operation = method.getAnnotation(Operation.class);
            // Every DAO method must declare a parameterized return type such as DbCall<Long>,
            // because the cast and the first type argument are read here; that argument decides
            // how results convert.
            this.resultType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        }

        @SuppressWarnings("unchecked")
        @Override
        public T toResponse(DbResult result, DbLogger logger) {
            // A failed or absent result yields null rather than a default, whatever T is.
            if (result == null || result.getError() != null) {
                return null;
            }
            Class<?> raw = Utils.getRawType(resultType);
            Cursor cursor = result.getCursor();
            if (raw == List.class) {
                Class<?> rowType = Utils.getRawType(((ParameterizedType) resultType).getActualTypeArguments()[0]);
                List<Object> rows = new ArrayList<>();
                while (cursor != null && cursor.moveToNext()) {
                    try {
                        // Each row type needs a no-argument constructor; a reflective failure
                        // aborts the whole conversion with an IllegalStateException.
                        CursorReadable row = (CursorReadable) rowType.getDeclaredConstructor().newInstance();
                        row.readFromCursor(cursor);
                        rows.add(row);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return (T) rows;
            }
            // With a cursor, the first column of the first row is read, or 0 when the cursor is
            // empty; without one, the result's own value is used.
            long value = cursor != null ? (cursor.moveToFirst() ? cursor.getLong(0) : 0) : result.getValue();
            // Any T other than Long gets an int cast, which keeps only the low 32 bits: 4294967297
            // becomes 1.
            Object number = raw == Long.class ? (Object) value : (Object) (int) value;
            return (T) number;
        }

        @Override
        public int getType() {
            return operation.type();
        }

        @Override
        public String getSql() {
            return operation.sql();
        }

        @Override
        public String getTableName() {
            return operation.table();
        }

        @Override
        public String getWhereClause() {
            return operation.where();
        }

        @Override
        public Annotation[][] getParameterAnnotations() {
            return method.getParameterAnnotations();
        }

        @Override
        public Type[] getGenericParameterTypes() {
            return method.getGenericParameterTypes();
        }

        @Override
        public Class<?>[] getParameterTypes() {
            return method.getParameterTypes();
        }
    }
}
