/*
 * A plain holder of payment fields. All fields are protected, so subclasses and code in the same
 * package can read and set them directly, and only a few have public accessors. Any field that is
 * never assigned keeps the Java default: null for references and 0 for amount.
 */
package com.payment.ntt.nttsdk.common;

import java.util.Date;

/** The fields of a payment sent to the gateway; PaymentRequest builds the request from them. */
public class Payment {
    protected String login;
    protected String pass;
    protected String returnUrl;
    protected Date date;
    protected String txnId;
    protected String txnCurr;
    protected int amount;
    protected String orderDescription;
    protected String signature;
    protected String carddata;
    protected String mobileNumber;
    protected String customerId;
    protected String name;
    protected String version;
    protected String email;
    protected String callbackUrl;
    protected String channelType;
    protected String mid;
    protected String token;
    protected String upiAddress;

    public void setTxnCurr(String txnCurr) {
        this.txnCurr = txnCurr;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    /**
     * Stores a reference to the caller's Date, not a copy, so later changes to that object show
     * through here.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCarddata() {
        return carddata;
    }

    public void setCarddata(String carddata) {
        this.carddata = carddata;
    }

    /**
     * No setter for upiAddress exists in this class, so it stays null unless a subclass or code in
     * the same package assigns the field.
     */
    public String getUpiAddress() {
        return upiAddress;
    }
}
