/*
 * Unchecked exception that the payment code throws for invalid input or setup.
 */
package com.payment.ntt.nttsdk.common;

public class NTTException extends RuntimeException {
    public NTTException(String message) {
        super(message);
    }
}
