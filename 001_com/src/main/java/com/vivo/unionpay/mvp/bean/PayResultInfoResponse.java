/*
 * Wraps a server reply whose data object Gson parses into one PayResultInfo; the getter returns it
 * unchanged, or null when the key is absent.
 */
package com.vivo.unionpay.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.core.net.BaseResponse;

public class PayResultInfoResponse extends BaseResponse {
    @SerializedName("data")
    private PayResultInfo mPayResultInfo;

    @Override
    public String toString() {
        return "PayResultInfoResponse{" +
                "mPayResultInfo=" + mPayResultInfo +
                '}';
    }

    public PayResultInfo getPayResultInfo() {
        return mPayResultInfo;
    }
}
