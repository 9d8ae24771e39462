/*
 * Outcome of a payment: a status code with a fixed message, an order number, a half-page flag and
 * the channel used.
 */
package com.vivo.unionpay.payment.data;

public class PayResult {
    private int mCode;
    private String mOrderNumber;
    private String mMsg;
    private boolean mIsHalfPage;
    private String mPayChannel;
    public PayResult() {

    }

    /**
     * Codes 0 to 3 each get a message, such as 2 for "Pay Cancel"; any other code leaves mMsg
     * null.
     */
    public PayResult(int code, String orderNumber) {
        mCode = code;
        this.mOrderNumber = orderNumber;
        switch (code) {
            case 0:
                mMsg = "Pay Success";
                break;

            case 1:
                mMsg = "Init Error";
                break;

            case 2:
                mMsg = "Pay Cancel";
                break;

            case 3:
                mMsg = "Pay Error";
                break;
        }
    }

    public int getCode() {
        return mCode;
    }

    public void setHalfPage(boolean isHalfPage) {
        mIsHalfPage = isHalfPage;
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public PayResult setPayChannel(String channel) {
        mPayChannel = channel;
        return this;
    }

}
