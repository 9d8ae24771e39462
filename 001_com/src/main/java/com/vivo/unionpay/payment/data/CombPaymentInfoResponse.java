/*
 * Response wrapper that maps the JSON "data" object to a CombPaymentInfo, on top of the fields
 * BaseResponse maps.
 */
package com.vivo.unionpay.payment.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.core.net.BaseResponse;

public class CombPaymentInfoResponse extends BaseResponse {
    /**
     * Null when the response carries no "data" object.
     */
    @SerializedName("data")
     private CombPaymentInfo mCombPaymentInfo;


    @Override
    public String toString() {
        return "CombPaymentInfoResponse{" +
                "mCombPaymentInfo=" + mCombPaymentInfo +
                '}';
    }

    public CombPaymentInfo getCombPaymentInfo() {
        return mCombPaymentInfo;
    }
}
