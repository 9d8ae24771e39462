/*
 * Package-private contract a call uses to read its operation and parameter metadata and to convert
 * the DbResult it got into T; DbProxy's MethodAdapter fills it in from an annotated method.
 */
package com.vivo.analytics.database;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** What a call runs (operation type, SQL, table, where clause, parameters) and how its result becomes T. */
interface ResultAdapter<T, R> {

    T toResponse(DbResult result, DbLogger logger);

    int getType();

    String getSql();

    String getTableName();

    String getWhereClause();

    Annotation[][] getParameterAnnotations();

    Type[] getGenericParameterTypes();

    Class<?>[] getParameterTypes();
}
