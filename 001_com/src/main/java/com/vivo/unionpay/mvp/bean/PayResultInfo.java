/*
 * Holds the outcome of a trade as Gson parses it: product name, trade status, trade, tax and pay
 * amounts, order number, a cycleSecs value, the currency and a list of per-payment records in the
 * nested PayInfo class. Int fields read 0 when their key is missing. The amounts stay strings
 * exactly as sent, so no rounding happens here.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayResultInfo {
    @SerializedName("productName")
    private String mProductName;

    @SerializedName("tradeStatus")
    private int mTradeStatus;

    @SerializedName("tradeAmount")
    private String mTradeAmount;

    @SerializedName("taxAmount")
    private String mTaxAmount;

    @SerializedName("payAmount")
    private String mPayAmount;

    @SerializedName("tradeOrderNum")
    private String mTradeOrderNum;

    /**
     * Parsed as an int, so a missing key gives 0 and a fractional JSON value such as 2.5 fails to
     * parse.
     */
    @SerializedName("cycleSecs")
    private int mCycleSecs;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("payInfos")
    private List<PayInfo> mPayInfoList;

    public String getProductName() {
        return mProductName;
    }

    public int getTradeStatus() {
        return mTradeStatus;
    }


    public String getTradeAmount() {
        return mTradeAmount;
    }

    public String getTaxAmount() {
        return mTaxAmount;
    }

    public String getPayAmount() {
        return mPayAmount;
    }

    public int getCycleSecs() {
        return mCycleSecs;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public List<PayInfo> getPayInfoList() {
        return mPayInfoList;
    }

    /**
     * 订单支付信息
     */
    public static class PayInfo {
        @SerializedName("payMethod")
        private String mPayMethod;

        @SerializedName("payChannel")
        private String mPayChannel;

        @SerializedName("taxAmount")
        private String mTaxAmount;

        @SerializedName("payAmount")
        private String mPayAmount;

        @SerializedName("payStatus")
        private int mPayStatus;

        @SerializedName("payOrderNum")
        private String mPayOrderNum;

        /**
         * Only the pay amount and channel have getters; the method, tax, status and order number
         * are parsed but not exposed.
         */
        public String getPayAmount() {
            return mPayAmount;
        }

        public String getPayChannel() {
            return mPayChannel;
        }
    }
}
