/*
 * Wraps a server reply whose data object Gson parses into one PayInitInfo; the setter lets callers
 * replace that object after parsing.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.core.net.BaseResponse;

public class PayInitInfoResponse extends BaseResponse {
    @SerializedName("data")
    private PayInitInfo mPayInitInfo;

    @Override
    public String toString() {
        return "PayInitInfoResponse{" +
                "mPayInitInfo=" + mPayInitInfo +
                '}';
    }

    public PayInitInfo getPayInitInfo() {
        return mPayInitInfo;
    }

    public void setPayInitInfo(PayInitInfo payInitInfo) {
        mPayInitInfo = payInitInfo;
    }
}
