/*
 * Gson-mapped payload of a combined payment response, with the payment number and the list of
 * per-channel ChnsInfo entries; the other order and amount fields have no getters here.
 */
package com.vivo.unionpay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CombPaymentInfo {
    @SerializedName("paymentNo")
    private String mPaymentNo;
    @SerializedName("tradeOrderNum")
    private String mTradeOrderNum;
    @SerializedName("tradeOrderAmount")
    private String mTradeOrderAmount;
    @SerializedName("payAmount")
    private String mPayAmount;
    @SerializedName("currency")
    private String mCurrency;
    /**
     * Stays null when the JSON has no "chns" key.
     */
    @SerializedName("chns")
    private List<ChnsInfo> mChnsInfoList;


    public String getPaymentNo() {
        return mPaymentNo;
    }

    public List<ChnsInfo> getChnsInfoList() {
        return mChnsInfoList;
    }
}
