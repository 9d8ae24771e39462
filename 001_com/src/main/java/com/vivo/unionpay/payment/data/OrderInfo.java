/*
 * Order data that extends PayInfo with trade order, pay order, currency, status, channel and
 * payment number fields. It moves between two forms: Gson fills the annotated fields from JSON,
 * while fillFromMap and toMap convert to and from a flat string map. Both map methods call the
 * PayInfo version first, so one map carries the keys of both classes. mInitParams is held apart
 * and is in neither map.
 */
package com.vivo.unionpay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo extends PayInfo {

    private static final String KEY_ORDER_NUM = "tradeOrderNum";
    private static final String KEY_ORDER_AMOUNT = "tradeOrderAmount";
    private static final String KEY_ORDER_AMOUNT_USD = "tradeAmountUSD";
    private static final String KEY_PAY_ORDER_NUM = "payOrderNum";
    private static final String KEY_PAY_ORDER_AMOUNT = "payOrderAmount";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_TRADE_STATUS = "tradeStatus";
    private static final String KEY_PAY_CHANNEL = "payChannel";
    private static final String KEY_PAYMENT_NO = "paymentNo";

    @SerializedName(KEY_ORDER_NUM)
    private String mOrderNum;
    @SerializedName(KEY_ORDER_AMOUNT)
    private String mOrderAmount;
    /**
     * Same text as KEY_ORDER_AMOUNT_USD, written out as a literal.
     */
    @SerializedName("tradeAmountUSD")
    private String mOrderAmountUSD;
    private String mPayOrderNum;
    private String mPayOrderAmount;
    @SerializedName(KEY_CURRENCY)
    private String mCurrency;
    @SerializedName(KEY_CURRENCY_CODE)
    private String mCurrencyCode;
    private String mTradeStatus;
    private String mPayChannel;
    private String mPaymentNo;
    /**
     * Not read by fillFromMap and not written by toMap, so it must be set directly.
     */
    private Map<String, String> mInitParams;

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    public String getOrderAmount() {
        return mOrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        mOrderAmount = orderAmount;
    }

    public String getOrderAmountUSD() {
        return mOrderAmountUSD;
    }

    public void setOrderAmountUSD(String orderAmountUSD) {
        mOrderAmountUSD = orderAmountUSD;
    }

    public String getPayOrderNum() {
        return mPayOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        mPayOrderNum = payOrderNum;
    }

    public String getPayOrderAmount() {
        return mPayOrderAmount;
    }

    public void setPayOrderAmount(String payOrderAmount) {
        mPayOrderAmount = payOrderAmount;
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

    public String getTradeStatus() {
        return mTradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        mTradeStatus = tradeStatus;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public void setPayChannel(String payChannel) {
        mPayChannel = payChannel;
    }

    public String getPaymentNo() {
        return mPaymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        mPaymentNo = paymentNo;
    }

    public Map<String, String> getInitParams() {
        return mInitParams;
    }

    public void setInitParams(Map<String, String> initParams) {
        mInitParams = initParams;
    }

    /**
     * The parent fills its fields first, then every field of this class is overwritten, so a key
     * missing from params sets that field to null; for example, a map without "currency" clears an
     * earlier currency. A null map changes nothing here.
     */
    @Override
    public void fillFromMap(final Map<String, String> params) {
        super.fillFromMap(params);
        if (params != null) {
            setOrderNum(params.get(KEY_ORDER_NUM));
            setOrderAmount(params.get(KEY_ORDER_AMOUNT));
            setOrderAmountUSD(params.get(KEY_ORDER_AMOUNT_USD));
            setPayOrderNum(params.get(KEY_PAY_ORDER_NUM));
            setPayOrderAmount(params.get(KEY_PAY_ORDER_AMOUNT));
            setCurrency(params.get(KEY_CURRENCY));
            setCurrencyCode(params.get(KEY_CURRENCY_CODE));
            setTradeStatus(params.get(KEY_TRADE_STATUS));
            setPayChannel(params.get(KEY_PAY_CHANNEL));
            setPaymentNo(params.get(KEY_PAYMENT_NO));
        }
    }

    /**
     * Adds this class's ten keys to the map the parent builds. Each key is always put, with null
     * as the value when the field is unset, since HashMap allows null values.
     */
    @Override
    public HashMap<String, String> toMap() {
        final HashMap<String, String> params = super.toMap();
        params.put(KEY_ORDER_NUM, getOrderNum());
        params.put(KEY_ORDER_AMOUNT, getOrderAmount());
        params.put(KEY_ORDER_AMOUNT_USD, getOrderAmountUSD());
        params.put(KEY_PAY_ORDER_NUM, getPayOrderNum());
        params.put(KEY_PAY_ORDER_AMOUNT, getPayOrderAmount());
        params.put(KEY_CURRENCY, getCurrency());
        params.put(KEY_CURRENCY_CODE, getCurrencyCode());
        params.put(KEY_TRADE_STATUS, getTradeStatus());
        params.put(KEY_PAY_CHANNEL, getPayChannel());
        params.put(KEY_PAYMENT_NO, getPaymentNo());
        return params;
    }
}
