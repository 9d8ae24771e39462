/*
 * Opens the shared CommonPaymentPage for a payment. Unlike the other channels it needs no
 * particular key, so any non-null context and parameter map count as ready, and doPay uses the map
 * stored by isReady.
 */
package com.vivo.unionpay.payment.channel.unipin;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionpay.core.ActivityStackManager;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.payment.UnionPayment;
import com.vivo.unionpay.payment.channel.CommonPaymentPage;
import com.vivo.unionpay.payment.channel.PayChannel;
import com.vivo.unionpay.payment.data.OrderInfo;

import java.util.Map;

public class UnipinPaymentChannel extends PayChannel {

    private static final String TAG = "UnipinPayment";

    private Map<String, String> params;

    @Override
    protected boolean isReady(Context context, Map<String, String> params) {
        Logger.info(TAG, "unipin payment init");
        if (context == null || params == null) {
            Logger.error(TAG, "init params error");
            return false;
        }
        this.params = params;

        // An empty map also passes, since no key is checked.
        return true;
    }

    @Override
    protected void doPay(Activity activity, OrderInfo order, UnionPayment.PayCallback callback) {
        Logger.info(TAG, "unipin payment doPay");
        CommonPaymentPage webViewPage = new CommonPaymentPage(activity, order, callback, params);
        // Registered with ActivityStackManager before setupWindow, the same order the other
        // channels use.
        ActivityStackManager.push(webViewPage);

        webViewPage.setupWindow();
    }
}
