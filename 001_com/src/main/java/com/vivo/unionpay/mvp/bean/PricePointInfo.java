/*
 * Describes one price point that Gson parses: a raw amount, a formatted amount for display, the
 * currency, the currency code and an int status. Both amounts stay strings as sent, so no number
 * conversion or rounding happens in this class.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;

public class PricePointInfo {
    @SerializedName("amount")
    private String mAmount;

    /**
     * 显示的格式化金额
     */
    @SerializedName("formatAmount")
    private String mFormatAmount;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("currencyCode")
    private String mCurrencyCode;

    /**
     * Read as an int; a missing key gives 0, and getStatus returns the value as it is.
     */
    @SerializedName("status")
    private int mStatus;

    public String getAmount() {
        return mAmount;
    }

    public String getFormatAmount() {
        return mFormatAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "PricePointInfo{" +
                "mAmount=" + mAmount +
                ", mFormatAmount='" + mFormatAmount +
                ", mCurrency='" + mCurrency +
                ", mCurrencyCode='" + mCurrencyCode +
                ", mStatus='" + mStatus +
                '\'' +
                '}';
    }
}
