/*
 * Small reflection helpers for the proxy: a null check that fails with the caller's message, and a
 * reduction of any generic Type to the class it erases to.
 */
package com.vivo.analytics.database;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

final class Utils {

    static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof WildcardType) {
            // A wildcard resolves through its first upper bound: ? extends Foo gives Foo, and a
            // bare ? gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof GenericArrayType || type instanceof TypeVariable) {
            return Object.class;
        }
        // Any other Type implementation is rejected with an IllegalArgumentException.
        throw new IllegalArgumentException("unknown type: " + type);
    }
}
