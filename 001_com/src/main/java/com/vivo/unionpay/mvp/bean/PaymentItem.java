/*
 * Mutable holder for one payment line: method, channel and amount, all kept as strings. Nothing
 * here parses or checks the values; each field starts null and changes only through its setter.
 */
package com.vivo.unionpay.mvp.bean;

public class PaymentItem {
    private String mPayMethod;
    private String mPayChannel;
    private String mPayAmount;

    public String getPayMethod() {
        return mPayMethod;
    }

    public void setPayMethod(String payMethod) {
        mPayMethod = payMethod;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public void setPayChannel(String payChannel) {
        mPayChannel = payChannel;
    }

    public String getPayAmount() {
        return mPayAmount;
    }

    public void setPayAmount(String payAmount) {
        mPayAmount = payAmount;
    }

    @Override
    public String toString() {
        return "PaymentItem{" +
                "mPayMethod=" + mPayMethod +
                ", mPayChannel" + mPayChannel +
                ", mPayAmount" + mPayAmount +
                '\'' +
                '}';
    }
}
