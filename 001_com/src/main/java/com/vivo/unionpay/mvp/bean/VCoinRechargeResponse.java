/*
 * Wraps a recharge reply in two layers: data parses into VCoinRechargePayInfo, and its payInfo key
 * parses into the PayInfo type from the payment data package. Reaching the payment details takes
 * getVCoinRechargePayInfo().getPayInfo(), and either step returns null when its key is absent.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.core.net.BaseResponse;
import com.vivo.unionpay.payment.data.PayInfo;

public class VCoinRechargeResponse extends BaseResponse {
    @SerializedName("data")
    private VCoinRechargePayInfo mVCoinRechargePayInfo;

    @Override
    public String toString() {
        return "VCoinRechargeResponse{" +
                "mVCoinRechargePayInfo=" + mVCoinRechargePayInfo +
                '}';
    }

    public VCoinRechargePayInfo getVCoinRechargePayInfo() {
        return mVCoinRechargePayInfo;
    }

    public static class VCoinRechargePayInfo {
        @SerializedName("payInfo")
        private PayInfo mPayInfo;

        @Override
        public String toString() {
            return "VCoinRechargePayInfo{" +
                    "mPayInfo=" + mPayInfo +
                    '}';
        }

        public PayInfo getPayInfo() {
            return mPayInfo;
        }
    }
}
