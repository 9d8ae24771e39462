/*
 * Unchecked, so envelope errors pass through callers without throws clauses.
 */
package com.vivo.security.crypto.exception;

/** A ciphertext envelope that cannot be read or written. */
public class CryptoException extends RuntimeException {
    public CryptoException(String message) {
        super(message);
    }
}
