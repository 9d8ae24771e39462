/*
 * A button that starts a payment on click once registerCallback has installed its listener. Each
 * click asks the PaymentCallback for a request and calls beforeProcessPayment. Then, by type, it
 * either opens the checkout page through PaymentPageController or sends the request through
 * PaymentApi as a credit-card payment. The page opens in the client's container or in the Activity
 * root. setPaymentCallback must be called before the first click; container and type are read at
 * click time, so later changes apply to the next click.
 */
package com.payment.ntt.nttsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.payment.ntt.nttsdk.api.PaymentApi;
import com.payment.ntt.nttsdk.common.NTTException;
import com.payment.ntt.nttsdk.common.PaymentCallback;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.controller.PaymentPageController;

/**
 * Payment button which used to handle a click for payment.
 *
 */
public class PaymentButton extends NTTButtonBase {

    /**
     * Callback from client to indicate how to do payment .
     */
    PaymentCallback paymentCallback;

    /**
     * Container provided by the client, this view group will be used to place web view.
     */
    private volatile ViewGroup webViewContainer;

    /**
     * Supported type.
     */
    private Type type = Type.HOST_PAGE;

    public PaymentButton(Context context) {
        super(context, null, 0);
    }

    public PaymentButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PaymentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * SDK client call this method to register a payment response callback.
     *
     * @param paymentEventCallback to handle payment response callback.
     */
    public void registerCallback(final PaymentEventCallback paymentEventCallback) {
        // A null callback is rejected now rather than failing on click.
        if (paymentEventCallback == null) {
            throw new NTTException("Empty callback");
        }
        // Each call replaces the previous listener, so only the latest callback receives events.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh request is made on every click, and beforeProcessPayment runs before any
                // web view or API work.
                final PaymentRequest request = paymentCallback.pay();
                paymentEventCallback.beforeProcessPayment();
                if (type == Type.HOST_PAGE) {
                    // Without a container, getContext() must be an Activity, because the web view
                    // goes into its content root.
                    if (webViewContainer == null) {
                        PaymentPageController.createWebView(getContext(), request, paymentEventCallback);
                    } else {
                        PaymentPageController.createWebView(getContext(), webViewContainer, request, paymentEventCallback);
                    }
                } else if (type == Type.API) {
                    PaymentApi paymentApi = new PaymentApi();
                    paymentApi.setPaymentEventCallback(paymentEventCallback);
                    paymentApi.setPaymentRequest(request);
                    paymentApi.setPaymentMethod(PaymentApi.PaymentMethod.CREDIT_CARD);
                    paymentApi.makeRequest();
                }
            }
        });
    }

    /**
     * Set handler to generate payment request.
     * The returned payment must not be null.
     *
     * @param handler  used to generate callback.
     */
    public void setPaymentCallback(PaymentCallback handler) {
        this.paymentCallback = handler;
    }

    /**
     * Set container to place web view by client.
     * If it is not called, will appended in root layout.
     *
     * @param container view group to place web view.
     */
    public void setWebViewContainer(ViewGroup container) {
        this.webViewContainer = container;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        API, HOST_PAGE
    }
}
