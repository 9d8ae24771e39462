/*
 * Starts a payment from combined order info. A lone vcoin channel is answered at once; otherwise
 * the first non-vcoin channel becomes a PayChannel from PaymentChannelFactory, with an OrderInfo
 * built from that channel's data. The PayChannel then runs the payment and reports through
 * PayCallback. When the factory gives no PayChannel, the callback gets result code 3.
 */
package com.vivo.unionpay.payment;

import android.app.Activity;

import com.vivo.unionpay.helper.Logger;
import com.vivo.unionpay.payment.channel.PayChannel;
import com.vivo.unionpay.payment.channel.PaymentChannelFactory;
import com.vivo.unionpay.payment.data.ChnsInfo;
import com.vivo.unionpay.payment.data.CombPaymentInfo;
import com.vivo.unionpay.payment.data.OrderInfo;
import com.vivo.unionpay.payment.data.PayResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础支付类
 */
public class UnionPayment {

    private static UnionPayment instance = null;

    private Map<String, OrderInfo> orders = new HashMap<>();

    private UnionPayment() {}

    public static synchronized UnionPayment getInstance() {
        if(instance == null) {
            instance = new UnionPayment();
        }
        return instance;
    }

    /**
     * 支付
     * @param activity
     * @param combinedOrder 组合支付信息
     * @param callback 支付结果回调
     */
    public void startPay(Activity activity, CombPaymentInfo combinedOrder, PayCallback callback) {
        Logger.info("UnionPayment", "startPay");

        List<ChnsInfo> channels = combinedOrder.getChnsInfoList();
        // vcoin验证
        if (isVcoinOnly(channels)) {
            // No channel page is opened here; the callback receives a PayResult from its
            // no-argument constructor.
            if (callback != null) callback.onResult(new PayResult());
            return;
        }

        PayChannel channel = null;
        OrderInfo order = null;
        // 目前只选择一种支付渠道
        for (int j = 0; j < channels.size(); j++) {
            ChnsInfo chnsInfo = channels.get(j);
            if ("vcoin".equals(chnsInfo.getPayChannel())) {
                continue;
            }

            // 通过支付渠道创建支付接口
            channel = PaymentChannelFactory.createChannel(chnsInfo.getPayChannel());
            // 支付渠道订单信息
            order = buildOrder(chnsInfo);
            break;
        }

        // 支付视图跳转
        if (channel != null) {
            channel.start(activity, order, callback);
        } else if (order != null && callback != null) {
            // A channel this app cannot pay with ends the payment as an error.
            callback.onResult(new PayResult(3, order.getOrderNum()).setPayChannel(order.getPayChannel()));
        }
    }

    /**
     * True only for a non-null list of exactly one entry whose channel is "vcoin"; a list of two
     * vcoin entries fails this test.
     */
    private boolean isVcoinOnly(List<ChnsInfo> channels) {
        return channels != null && channels.size() == 1 && "vcoin".equals(channels.get(0).getPayChannel());
    }

    private OrderInfo buildOrder(ChnsInfo channelInfo) {
        OrderInfo order = new OrderInfo();
        order.setPayChannel(channelInfo.getPayChannel());
        order.setPayMethod(channelInfo.getPayMethod());
        order.setPayOrderNum(channelInfo.getPayOrderNum());
        order.setPayOrderAmount(channelInfo.getPayOrderAmount());
        order.setInitParams(channelInfo.getInitParams());
        return order;
    }

    public interface PayCallback {
        void onResult (PayResult result);
    }
}
