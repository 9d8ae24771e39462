/*
 * A subtype of CryptoException, so one catch of the parent covers both.
 */
package com.vivo.security.crypto.exception;

/** An envelope header that does not match its version. */
public class HeaderException extends CryptoException {
    public HeaderException(String message) {
        super(message);
    }
}
