/*
 * Holds the outcome of a payment as string fields, either filled through setters or read from a
 * JSON object with optString and per-key fallbacks. Callers compare statusCode with SUCCESS to
 * tell whether the payment went through.
 */
package com.payment.ntt.nttsdk.common;

import org.json.JSONObject;

/**
 * Payment status object
 */
public class PaymentResult {
    /**
     * Status codes to compare with getStatusCode; the JSON constructor falls back to neither of
     * them.
     */
    public static final String SUCCESS = "00";
    public static final String UNKNOWN_ERROR = "5000";

    private String nttRefId;
    private String txnId;
    private String cardData;
    private String statusDesc;
    private String statusCode;
    private boolean rememberCard;
    private String cardNumber;
    private String maskedCardNumber;
    private String token;
    private String signature;
    private String amount;
    private String txnCurr;

    /**
     * Leaves every string null and rememberCard false until the setters are called.
     */
    public PaymentResult(){}

    /**
     * Missing keys never throw: optString returns the fallback given here, so every field is
     * non-null after this constructor.
     */
    public PaymentResult(JSONObject jsonObject) {
        setNttRefId(jsonObject.optString("refid", ""));
        setTxnId(jsonObject.optString("txnid", ""));
        setCardData(jsonObject.optString("carddata", ""));
        // Without "respdesc" and "respcode" the result reads "Failed" with code "500", so a
        // response missing them never counts as SUCCESS.
        setStatusDesc(jsonObject.optString("respdesc", "Failed"));
        setStatusCode(jsonObject.optString("respcode", "500"));
        // True only when the value's string form is exactly "true"; a JSON boolean true also
        // becomes "true" through optString, while "TRUE" or "1" give false.
        setRememberCard(jsonObject.optString("rememberCard", "").equals("true"));
        // The JSON key "cardNo" fills cardNumber, and "refid" above fills nttRefId.
        setCardNumber(jsonObject.optString("cardNo", ""));
        setMaskedCardNumber(jsonObject.optString("maskedCardNumber", ""));
        setToken(jsonObject.optString("token", ""));
        setSignature(jsonObject.optString("signature", ""));
        // The amount stays a string and defaults to "0", so callers parse it themselves if they
        // need a number.
        setAmount(jsonObject.optString("amt", "0"));
        setTxnCurr(jsonObject.optString("txnCurr", ""));
    }

    public String getNttRefId() {
        return nttRefId;
    }

    public void setNttRefId(String nttRefId) {
        this.nttRefId = nttRefId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isRememberCard() {
        return rememberCard;
    }

    public void setRememberCard(boolean rememberCard) {
        this.rememberCard = rememberCard;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTxnCurr() {
        return txnCurr;
    }

    public void setTxnCurr(String txnCurr) {
        this.txnCurr = txnCurr;
    }
}
