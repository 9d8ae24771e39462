/*
 * True for a string that is neither null nor of length zero.
 */
package com.vivo.security.crypto.util;

public class ValueValidator {
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
