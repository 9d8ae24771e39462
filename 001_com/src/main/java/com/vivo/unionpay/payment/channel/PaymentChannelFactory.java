/*
 * Maps a channel name to a fresh payment channel object; nothing is cached, so each payment gets
 * its own instance.
 */
package com.vivo.unionpay.payment.channel;

import com.vivo.unionpay.payment.channel.coda.CodaPaymentChannel;
import com.vivo.unionpay.payment.channel.dlocal.DLocalPaymentChannel;
import com.vivo.unionpay.payment.channel.ntt.NttPaymentChannel;
import com.vivo.unionpay.payment.channel.unipin.UnipinPaymentChannel;

/**
 * 创建支付渠道工厂类
 */
public class PaymentChannelFactory {

    /**
     * Matching is exact and case-sensitive ("NTT" is upper case, the rest lower case); an unknown
     * name returns null and a null name throws NullPointerException from the string switch.
     */
    public static PayChannel createChannel(String channel) {
        PayChannel payChannel = null;
        switch (channel) {
            case "codapay":
                payChannel = new CodaPaymentChannel();
                break;
            case "dlocal":
                payChannel = new DLocalPaymentChannel();
                break;
            case "NTT":
                payChannel = new NttPaymentChannel();
                break;
            case "unipin":
                payChannel = new UnipinPaymentChannel();
                break;
        }
        return payChannel;
    }
}
