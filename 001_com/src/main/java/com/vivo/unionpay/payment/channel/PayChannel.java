/*
 * The base of the concrete payment channels. start asks isReady with the order's init params, then
 * either runs the channel-specific doPay or reports code 1 to the callback. Subclasses override
 * isReady to check their own setup; the default always accepts.
 */
package com.vivo.unionpay.payment.channel;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.payment.UnionPayment;
import com.vivo.unionpay.payment.data.OrderInfo;
import com.vivo.unionpay.payment.data.PayResult;

import java.util.Map;

public abstract class PayChannel {
    public void start(Activity activity, OrderInfo order, UnionPayment.PayCallback callback) {
        // order must not be null, since its init params are read before anything else.
        if (isReady(activity, order.getInitParams())) {
            doPay(activity, order, callback);
        } else {
            if (null != callback) {
                callback.onResult(new PayResult(1, order.getOrderNum()).setPayChannel(order.getPayChannel()));
            }
            Logger.info("PayChannel", "Pay Init Failed");
        }
    }

    protected boolean isReady(Context context, Map<String, String> params) {
        return true;
    }

    protected abstract void doPay(Activity activity, OrderInfo order, UnionPayment.PayCallback callback);
}
