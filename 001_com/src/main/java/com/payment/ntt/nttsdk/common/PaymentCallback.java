package com.payment.ntt.nttsdk.common;

/**
 * User should provide an implementation of this
 */
public interface PaymentCallback {
    /**
     * Get payment request
     * @return the payment request details
     */
    PaymentRequest pay();
}
