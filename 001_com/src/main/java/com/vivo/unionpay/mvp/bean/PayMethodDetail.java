/*
 * Models one payment method as Gson reads it from the server, including an optional list of nested
 * sub-methods of the same type. The extInfo key arrives as a raw string in mExtInfoStr. The
 * mExtInfo map, the currency and the currency code have setters and no SerializedName annotation.
 * Nothing in this class builds the map from the string, so a caller has to do it. PayMethod copies
 * all of these values through the getters.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PayMethodDetail {
    @SerializedName("type")
    private Number mType;

    @SerializedName("iconUrl")
    private String mIconUrl;

    @SerializedName("payMethod")
    private String mPayMethod;

    @SerializedName("payChannel")
    private String mPayChannel;

    @SerializedName("afterTaxAmount")
    private String mAfterTaxAmount;

    @SerializedName("afterTaxAmountUSD")
    private String mAfterTaxAmountUSD;

    @SerializedName("containTax")
    private Number mContainTax;

    /**
     * Defaults to 0 when the status key is absent, and isAvailable treats 0 as unavailable.
     */
    @SerializedName("status")
    private int mStatus;

    @SerializedName("extInfo")
    private String mExtInfoStr;

    private Map<String, String> mExtInfo;

    @SerializedName("exTip")
    private String mExTip;

    @SerializedName("subMethods")
    private List<PayMethodDetail> mSubMethodsList;

    private String mCurrency;
    private String mCurrencyCode;

    public Number getType() {
        return mType;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public String getAfterTaxAmount() {
        return mAfterTaxAmount;
    }

    public String getAfterTaxAmountUSD() {
        return mAfterTaxAmountUSD;
    }

    public Number getContainTax() {
        return mContainTax;
    }

    /**
     * Only the exact status 1 counts as available; 0, 2 or a missing key all give false.
     */
    public boolean isAvailable() {
        return mStatus == 1;
    }


    public String getExTip() {
        return mExTip;
    }

    public String getExtInfoStr() {
        return mExtInfoStr;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        mExtInfo = extInfo;
    }

    public Map<String, String> getExtInfo() {
        return mExtInfo;
    }


    public List<PayMethodDetail> getSubMethods() {
        return mSubMethodsList;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

}
