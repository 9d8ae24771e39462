/*
 * Annotation read at runtime by DbProxy's adapter, which returns each element verbatim to the call
 * that runs it.
 */
package com.vivo.analytics.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A DAO method's database operation: type 1 query (sql), 2 insert (table), 3 delete (table and
 * where, or sql), 5 update (table and where), 6 create (the appId's tables).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Operation {
    int type();

    /**
     * The elements default to the empty string, so each operation type sets only the ones it uses.
     */
    String sql() default "";

    String table() default "";

    String where() default "";
}
