package com.payment.ntt.nttsdk.common;

/**
 * This class captures the events during payment process.
 */
public interface PaymentEventCallback {
    /**
     * Payment process started
     */
    void beforeProcessPayment();

    /**
     * Invoked if payment page is redirecting/navigating
     */
    void onRedirect();

    /**
     * Payment link received
     * @param paymentUrl payment url
     */
    void onPaymentLinkReady(String paymentUrl);

    /**
     * Payment result received
     * @param paymentResult result details
     */
    void onPaymentResultReady(PaymentResult paymentResult);

    /**
     * Payment process is canceled
     */
    void onCancel();

    /**
     * Error during payment process
     * @param e error details
     */
    void onError(Exception e);
}
