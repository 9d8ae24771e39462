/*
 * Follows the same flow as the Coda channel, but readiness needs a non-empty "redirectUrl".
 * isReady validates and keeps the parameter map, and doPay passes that stored map to a
 * CommonPaymentPage, so doPay depends on isReady having run on this instance.
 */
package com.vivo.unionpay.payment.channel.dlocal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionpay.core.ActivityStackManager;
import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.payment.UnionPayment;
import com.vivo.unionpay.payment.channel.CommonPaymentPage;
import com.vivo.unionpay.payment.channel.PayChannel;
import com.vivo.unionpay.payment.data.OrderInfo;

import java.util.Map;

public class DLocalPaymentChannel extends PayChannel {

    private static final String TAG = "DLocalPayment";

    private Map<String, String> params;

    @Override
    protected boolean isReady(Context context, Map<String, String> params) {
        Logger.info(TAG, "DLocal payment init");
        if (context == null || params == null) {
            Logger.error(TAG, "init params error");
            return false;
        }
        this.params = params;
        // A missing key and an empty string both fail the check; no other key is examined here.
        return !TextUtils.isEmpty(params.get("redirectUrl"));
    }

    @Override
    protected void doPay(Activity activity, OrderInfo order, UnionPayment.PayCallback callback) {
        Logger.info(TAG, "dLocal payment doPay");

        // params is still null here if isReady was never called or rejected a null map.
        CommonPaymentPage webViewPage = new CommonPaymentPage(activity, order, callback, params);
        ActivityStackManager.push(webViewPage);
        webViewPage.setupWindow();
    }
}
