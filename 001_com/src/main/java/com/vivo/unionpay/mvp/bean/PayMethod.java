/*
 * Turns a parsed PayMethodDetail into a payment option for display by copying its fields once, in
 * the constructor, and adds a selection flag that starts false and changes only through
 * setSelected. Later changes to the detail's fields are not seen here. The ext-info map, however,
 * is the same map object the detail holds, not a copy.
 */
package com.vivo.unionpay.mvp.bean;

import java.util.Map;

public class PayMethod {
    private boolean mIsSelected = false;
    private Number mType;
    private String mMethodName;
    private String mIconUrl;
    private String mExTip;
    private String mAfterTaxAmount;
    private String mAfterTaxAmountUSD;
    private String mPayChannel;
    private boolean mIsAvailable;
    private Number mContainTax;
    private Map<String, String> mExtInfo;
    private String mCurrency;
    private String mCurrencyCode;

    public PayMethod(PayMethodDetail detail) {
        // A null detail leaves every field at its default value: null for references, false for
        // availability and selection.
        if (detail == null) {
            return;
        }
        mType = detail.getType();
        mMethodName = detail.getPayMethod();
        mIconUrl = detail.getIconUrl();
        mExTip = detail.getExTip();
        mAfterTaxAmount = detail.getAfterTaxAmount();
        mAfterTaxAmountUSD = detail.getAfterTaxAmountUSD();
        mPayChannel = detail.getPayChannel();
        // The detail has already reduced availability to a boolean, true only when its status is
        // 1.
        mIsAvailable = detail.isAvailable();
        mContainTax = detail.getContainTax();
        mExtInfo = detail.getExtInfo();
        mCurrency = detail.getCurrency();
        mCurrencyCode = detail.getCurrencyCode();
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    /**
     * Compares the int value of the type with 2; a type of 2 gives true, and 1 or 3 gives false.
     */
    public boolean isTypeTwo() {
        return (mType.intValue() == 2);
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getAfterTaxAmount() {
        return mAfterTaxAmount;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    /**
     * True only when the int value of containTax is 1; for example, 0 gives false.
     */
    public boolean isContainTax() {
        return mContainTax.intValue() == 1;
    }

    public Map<String, String> getExtInfo() {
        return mExtInfo;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    @Override
    public String toString() {
        return "PayMethod{" +
                "mIsSelected=" + mIsSelected +
                ", mType='" + mType +
                ", mMethodName='" + mMethodName +
                ", mIconUrl='" + mIconUrl +
                ", mExTip='" + mExTip +
                ", mAfterTaxAmount='" + mAfterTaxAmount +
                ", mAfterTaxAmountUSD='" + mAfterTaxAmountUSD +
                ", mPayChannel='" + mPayChannel +
                ", mIsAvailable='" + mIsAvailable +
                ", mContainTax=" + mContainTax +
                ", mExtInfo=" + mExtInfo +
                ", mCurrency='" + mCurrency +
                ", mCurrencyCode=" + mCurrencyCode +
                '\'' +
                '}';
    }
}
